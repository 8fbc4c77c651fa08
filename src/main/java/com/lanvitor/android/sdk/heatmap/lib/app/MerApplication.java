/*
 * An Application base class that hooks its base context through HeatMapHelper, but only in the
 * main process and only when disableHeatMap returns false; otherwise it keeps the plain context.
 * attachBaseContext records the main process id, then chooses the context, then optionally
 * installs MultiDex. getBaseContext repeats the same process-and-flag test on every call.
 * Subclasses override isEnableMultiDex and disableHeatMap to configure it.
 */
package com.lanvitor.android.sdk.heatmap.lib.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;

/**
 * Application
 */
public class MerApplication extends Application {

    public static final String TAG = "HeatMap-" + MerApplication.class.getSimpleName();

    /**
     * Stays -1 unless initMainProcessPid finds that the process name equals the package name, so
     * in any other process isMainProcess is false.
     */
    public int mMainPid = -1;

    public static final Boolean CHECK_MAIN_PROCESS = true;

    //------------ 需要实现的方法 ------------//
    public boolean isEnableMultiDex() {
        return false;
    }

    /**
     * 增加禁用 Heat Map 功能
     * true - 禁用
     * false - 启用
     */
    public boolean disableHeatMap() {
        return false;
    }
    //------------ 需要实现的方法 ------------//

    private void initMainProcessPid(Context context) {
        if (CHECK_MAIN_PROCESS) {
            int pid = android.os.Process.myPid();
            String processName = HeatMapUtil.getProcessName(context, pid);
            // For example, a process whose name differs from the package name leaves mMainPid at
            // -1, and heat map hooking is skipped there.
            if (context.getPackageName().equals(processName)) {
                mMainPid = android.os.Process.myPid();
                Logger.i(TAG, "MainPid => " + mMainPid);
            }
            Logger.d(TAG, "Current Pid => " + pid + "/" + processName);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        initMainProcessPid(base);
        if (isMainProcess() && !disableHeatMap()) {
            super.attachBaseContext(HeatMapHelper.hookApplicationContext(base));
        } else {
            Logger.d(TAG, "Current Pid=" + android.os.Process.myPid() + ", MainPid=" + mMainPid +
                    ", DisableHeatMap=" + disableHeatMap());
            super.attachBaseContext(base);
        }
        // Runs after super.attachBaseContext, because MultiDex.install needs the application's
        // base context to be set already.
        if (isEnableMultiDex()) {
            MultiDex.install(this);
        }
    }

    @Override
    public Context getBaseContext() {
        if (isMainProcess() && !disableHeatMap()) {
            return HeatMapHelper.whenGetBaseContext(super.getBaseContext());
        } else {
            Logger.d(TAG, "Current Pid=" + android.os.Process.myPid() + ", MainPid=" + mMainPid +
                    ", DisableHeatMap=" + disableHeatMap());
            return HeatMapHelper.getOriginContext(super.getBaseContext());
        }
    }

    public boolean isMainProcess() {
        // Only meaningful after attachBaseContext has called initMainProcessPid; before that
        // mMainPid is -1 and this returns false.
        return !CHECK_MAIN_PROCESS || mMainPid == android.os.Process.myPid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
