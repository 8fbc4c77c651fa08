/*
 * A singleton that sends archive work to a replaceable log writer on background pools. Marking a
 * plugin's log as archived, or moving it to a folder, runs on the IO pool and then reports that
 * plugin code to an optional SyncCommitHelper. Zipping the archived logs runs on the OTHER pool
 * and hands the resulting path to an optional listener. Every task reads the writer through
 * getLogWriter when it runs, so a writer set later with setLogWriter is used by tasks that have
 * not started yet.
 */
package com.lanvitor.android.sdk.hototogisu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;
import com.lanvitor.android.sdk.hototogisu.interfaces.ArchiveListener;
import com.lanvitor.android.sdk.hototogisu.interfaces.ILogWriter;
import com.lanvitor.android.sdk.hototogisu.utils.LogWriterHelper;
import com.lanvitor.android.sdk.hototogisu.utils.SyncCommitHelper;
import com.lanvitor.android.sdk.hototogisu.utils.ThreadPoolUtil;

/**
 * 定义统一的上报入口，统一的上报方式，统一的归档方式
 */
public final class CommitManager extends CommitManagerImpl {


    /**
     * The single shared instance; getInstance returns it, and PluginManager and the plugins all
     * reach it that way.
     */
    public static final CommitManager INSTANCE = new CommitManager();

    //初始化日志写入器
    public ILogWriter logWriter = LogWriterHelper.getInstance();


    public static CommitManager getInstance() {
        return INSTANCE;
    }


    @Override
    public ILogWriter getLogWriter() {
        return logWriter;
    }

    /**
     * 标示插件日志已经归档处理，可以进行下次新的log上传记录
     *
     * @param pluginConfig   当前的插件配置
     * @param syncCommitHelper 同步上传辅助类，可为null
     */
    public void markArchived(@NonNull final PluginConfig pluginConfig,
                             @Nullable final SyncCommitHelper syncCommitHelper) {
        // notifyConsumeEvent comes after markIsArchived in the same task, so the helper only hears
        // about a plugin once its log has been marked.
        ThreadPoolUtil.IO.execute(() -> {
            getLogWriter().markIsArchived(pluginConfig);
            if (syncCommitHelper != null) {
                syncCommitHelper.notifyConsumeEvent(pluginConfig.getPluginCode());
            }
        });
    }

    /**
     * 将插件的日志文件转移到指定文件夹下
     *
     * @param pluginCode       当前插件的标识
     * @param syncCommitHelper 同步上传辅助类，可为null
     * @param moveDir          将log移动到指定文件夹
     */
    public void moveLogToPath(@NonNull final String pluginCode,
                              @Nullable final SyncCommitHelper syncCommitHelper, String moveDir) {
        // As in markArchived, the helper is told about pluginCode only after moveLog has returned
        // on the IO thread.
        ThreadPoolUtil.IO.execute(() -> {
            getLogWriter().moveLog(pluginCode, moveDir);
            if (syncCommitHelper != null) {
                syncCommitHelper.notifyConsumeEvent(pluginCode);
            }
        });
    }

    public void setLogWriter(@NonNull ILogWriter logWriter) {
        this.logWriter = logWriter;
    }

    /**
     * 打包处理log，异步执行
     */
    public void zipArchivedLog(@Nullable ArchiveListener archiveListener) {

        // Runs on the OTHER pool rather than IO, and the listener receives exactly the string
        // zipArchived returned.
        ThreadPoolUtil.OTHER.execute(() -> {

            String storePath = getLogWriter().zipArchived();
            if (archiveListener != null) {
                archiveListener.archiveFinished(storePath);
            }
        });
    }


}
