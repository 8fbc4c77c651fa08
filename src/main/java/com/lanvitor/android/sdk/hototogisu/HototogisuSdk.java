/*
 * A static front door for the SDK. init keeps the Application and builds a Handler on its main
 * looper. Plugin registration and archive requests are forwarded to the PluginManager singleton.
 * notifyArchive posts its work through that handler, so init must run before it. resetData clears
 * every log on the IO pool.
 */
package com.lanvitor.android.sdk.hototogisu;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.hototogisu.interfaces.ArchiveListener;
import com.lanvitor.android.sdk.hototogisu.interfaces.IPlugin;
import com.lanvitor.android.sdk.hototogisu.interfaces.IPluginManager;
import com.lanvitor.android.sdk.hototogisu.utils.CommonUtils;
import com.lanvitor.android.sdk.hototogisu.utils.LogWriterHelper;
import com.lanvitor.android.sdk.hototogisu.utils.ThreadPoolUtil;

public final class HototogisuSdk {

    public static Application app;
    public static Handler mainHandler;


    public static String getStoreDir() {
        return LogWriterHelper.STORE_DIR;
    }



    /**
     * 获取实例
     */
    public static IPluginManager getPluginManager() {
        return PluginManager.getInstance();
    }

    /**
     * 创建之前调用，便于在使用期间可以拿到 application
     */
    @MainThread
    public static void init(Application application) {
        // Only the first call made on the main thread takes effect; calls from other threads, or
        // after app is set, leave app and mainHandler unchanged.
        if (CommonUtils.isInMainThread() && app == null) {
            app = application;
            // Bound to the application's main looper, so posted work runs on the main thread
            // whichever thread posts it.
            mainHandler=new Handler(getApp().getMainLooper());
        }
    }

    /**
     * 获取全局context
     */

    public static Application getApp() {
        return app;
    }


    /**
     * 注册插件
     *
     * @param plugin IPlugin
     */
    public static void registerPlugin(IPlugin plugin) {
        getPluginManager().registerPlugin(plugin);
    }

    /**
     * 调用前注册完所有所需插件 ，调用此方法会提交所有数据，归档所有日志文件
     *
     * @param archiveListener ArchiveListener 归档结束监听
     */
    @AnyThread
    public static void notifyArchive(@Nullable final ArchiveListener archiveListener) {
        // Posting lets any thread call this, and it returns before archiving starts; if init has
        // not run, mainHandler is null and this throws NullPointerException.
        mainHandler.post(() -> ((PluginManager) getPluginManager()).notifyArchive(archiveListener));
    }

    /**
     * 通知指定插件上报数据，并将其日志转移到指定路径
     * @param archiveListener 归档结束监听
     * @param pluginCode 插件标识
     * @param path 日志转移的目标路径
     */
    @MainThread
    public static void notifyPluginArchive(@Nullable final ArchiveListener archiveListener, String pluginCode, @NonNull String path) {
        ((PluginManager) getPluginManager()).notifyPluginArchive(archiveListener, pluginCode, path);
    }

    /**
     * 重置数据
     */
    @MainThread
    public static void resetData(){
        // Clears through LogWriterHelper's own instance, not CommitManager.getLogWriter, so a
        // writer installed with setLogWriter is not the one cleared.
        ThreadPoolUtil.IO.execute(()-> LogWriterHelper.getInstance().clearAllLog());
    }


}
