/*
 * Streams the device log into a size-bounded LogBuffer through a logcat child process, starting as
 * soon as init runs. It hands the buffered lines to the commit manager whenever notifyCommitData
 * is called. Reading happens on a COLLECT pool thread, so the caller of init is not blocked.
 */
package com.lanvitor.android.sdk.cuckoo.collect.plugin;

import android.content.Context;

import com.lanvitor.android.sdk.cuckoo.utils.LogBuffer;
import com.lanvitor.android.sdk.cuckoo.utils.ThreadPoolUtil;
import com.lanvitor.android.sdk.hototogisu.collect.BasePlugin;
import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;
import com.lanvitor.android.sdk.hototogisu.interfaces.ICommitManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogPlugin extends BasePlugin {

    /**
     * Type codes for getLog: 0 leaves logcat unfiltered, and 1 to 6 select the minimum priority V,
     * D, I, W, E or F.
     */
    public static final int ALL_TYPE = 0;
    public static final int VERBOSE_TYPE = 1;
    public static final int DEBUG_TYPE = 2;
    public static final int INFO_TYPE = 3;
    public static final int WARING_TYPE = 4;
    public static final int ERROR_TYPE = 5;
    public static final int WTF_TYPE = 6;

    /**
     * Capacity comes from DEFAULT_MAX_CACHE_SIZE, and every collected line goes into this one
     * buffer.
     */
    public LogBuffer logBuffer = new LogBuffer(PluginConfig.DEFAULT_MAX_CACHE_SIZE.longValue());

    public LogPlugin(Context context) {
        super(context);
    }

    @Override
    public PluginConfig getPluginConfig() {
        return new PluginConfig("systemLog")
                .setLogLevel(3);
    }


    private void getLog(final int type) {
        ThreadPoolUtil.COLLECT.execute(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    // Any code outside 1 to 6, including ALL_TYPE, keeps this unfiltered command.
                    String cmd = "logcat -v threadtime";
                    switch (type) {
                        case VERBOSE_TYPE:
                            cmd = "logcat -v threadtime *:V";
                            break;
                        case DEBUG_TYPE:
                            cmd = "logcat -v threadtime *:D";
                            break;
                        case INFO_TYPE:
                            cmd = "logcat -v threadtime *:I";
                            break;
                        case WARING_TYPE:
                            cmd = "logcat -v threadtime *:W";
                            break;
                        case ERROR_TYPE:
                            cmd = "logcat -v threadtime *:E";
                            break;
                        case WTF_TYPE:
                            cmd = "logcat -v threadtime *:F";
                            break;
                    }
                    Process process = Runtime.getRuntime().exec(cmd);
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                    // Without -d, logcat keeps its output open. This loop therefore waits for new
                    // lines and holds the pool thread for as long as logcat runs.
                    String line = reader.readLine();
                    while (line != null) {
                        logBuffer.add(line);
                        line = reader.readLine();
                    }
                } catch (Exception e) {
                } finally {
                    // Any exception ends collection silently. The reader is closed here, and a
                    // failing close is also ignored.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void init(ICommitManager commitManager) {
        super.init(commitManager);
        // super.init runs first so that commitManager is set before collection starts.
        getLog(ALL_TYPE);
    }

    @Override
    public void notifyCommitData() {
        // Commits the lines the buffer holds at this moment, under the systemLog config.
        commitManager.commitDataList(logBuffer.getBuffers(), pluginConfig);
    }
}
