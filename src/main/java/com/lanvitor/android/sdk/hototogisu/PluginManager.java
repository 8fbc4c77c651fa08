/*
 * A registry of plugins in a HashMap keyed by plugin code, with no locking. Registration gives
 * each plugin CommitManager before storing it. Both archive paths first ask plugins to commit
 * their data. Each then creates a fresh SyncCommitHelper, calls beginSyncCommit for a code before
 * queuing that code's background task, and calls setHasReady once every code is queued. Each
 * background task reports its code back to the helper, and the helper's onFinished callback then
 * zips the logs or reports the target path.
 */
package com.lanvitor.android.sdk.hototogisu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;
import com.lanvitor.android.sdk.hototogisu.interfaces.ArchiveListener;
import com.lanvitor.android.sdk.hototogisu.interfaces.CommitListener;
import com.lanvitor.android.sdk.hototogisu.interfaces.IPlugin;
import com.lanvitor.android.sdk.hototogisu.interfaces.IPluginManager;
import com.lanvitor.android.sdk.hototogisu.utils.CommonUtils;
import com.lanvitor.android.sdk.hototogisu.utils.SyncCommitHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 插件管理类
 */
public final class PluginManager implements IPluginManager {

    /**
     * Public, static and non-final, so the instance can be reassigned; getInstance returns
     * whatever it holds.
     */
    public static PluginManager INSTANCE = new PluginManager();

    /**
     * Registering a second plugin with the same code replaces the first in this map.
     */
    public HashMap<String, IPlugin> pluginMaps = new HashMap<>();

    @NonNull
    public static PluginManager getInstance() {
        return INSTANCE;
    }


    @Override
    @Nullable
    public <T extends IPlugin> T getPluginByCode(String pluginCode) {
        // The cast is unchecked: an unknown code gives null, and asking for the wrong T fails with
        // ClassCastException where the caller assigns the result.
        return (T) pluginMaps.get(pluginCode);
    }


    /**
     * 使用自身逻辑进行归档
     * 通知所有已注册插件进行数据上报
     * 待所有插件提交完毕之后，进行日志的归档并打包
     *
     * @param archiveListener 归档结束处理
     */
    public void notifyArchive(@Nullable final ArchiveListener archiveListener) {
        Set<Map.Entry<String, IPlugin>> entries = pluginMaps.entrySet();
        //通知提交数据
        for (Map.Entry<String, IPlugin> entry : entries) {
            IPlugin plugin = entry.getValue();
            CommonUtils.log(
                "PluginManager: 通知提交数据,code 为" + plugin.getPluginConfig().getPluginCode());
            // A plugin that throws is logged and skipped, so the remaining plugins are still
            // notified and archiving goes on.
            try {
                plugin.notifyCommitData();
            } catch (Exception e) {
                CommonUtils.log("PluginManager: 通知失败,code 为" + plugin.getPluginConfig().getPluginCode() + " exception:"
                    + e.getMessage());
            }
        }

        // A new helper per call keeps one archive run's bookkeeping apart from another's.
        SyncCommitHelper helper = new SyncCommitHelper();
        helper.setCommitListener(new CommitListener() {
            @Override
            public void onFinished() {
                // The zip starts only from onFinished, after the helper has been told every code
                // was consumed.
                CommitManager.getInstance().zipArchivedLog(archiveListener);
            }
        });
        for (Map.Entry<String, IPlugin> entry : entries) {
            PluginConfig pluginConfig = entry.getValue().getPluginConfig();
            // The code is registered before markArchived is queued because the IO task may call
            // notifyConsumeEvent before this loop moves on.
            helper.beginSyncCommit(pluginConfig.getPluginCode());
            CommitManager.getInstance().markArchived(pluginConfig, helper);
        }
        // Called after the loop, so every code has been passed to beginSyncCommit before the
        // helper is marked ready.
        helper.setHasReady();
        CommonUtils.log("通知归档完毕");

    }


    /**
     * 对指定插件进行数据上报，之后将其日志转移到指定路径
     *
     * @param archiveListener 归档结束处理
     */
    public void notifyPluginArchive(@Nullable final ArchiveListener archiveListener, String pluginCode, @NonNull String path) {
        // pluginCode must be registered; for an unknown code plugin is null and this method ends
        // with a NullPointerException.
        IPlugin plugin = pluginMaps.get(pluginCode);
        try {
            plugin.notifyCommitData();
        } catch (Exception e) {
            CommonUtils.log("PluginManager: 通知失败,code 为" + plugin.getPluginConfig().getPluginCode() + " exception:"
                    + e.getMessage());
        }
        SyncCommitHelper helper = new SyncCommitHelper();
        helper.setCommitListener(new CommitListener() {
            @Override
            public void onFinished() {
                // The listener gets the target path passed in, not a zip path as in notifyArchive.
                if (archiveListener != null) {
                    archiveListener.archiveFinished(path);
                }
            }
        });
        // As in notifyArchive, beginSyncCommit precedes queuing the move so the task's
        // notifyConsumeEvent matches a registered code.
        helper.beginSyncCommit(pluginCode);
        CommitManager.getInstance().moveLogToPath(pluginCode, helper, path);
        helper.setHasReady();
    }

    @Override
    public void registerPlugin(@NonNull IPlugin plugin) {
        // init runs before getPluginConfig; if the config is null, the plugin has already received
        // the manager but is never stored.
        plugin.init(CommitManager.getInstance());
        PluginConfig pluginConfig = plugin.getPluginConfig();
        if (pluginConfig == null) {
            throw new UnsupportedOperationException("the plugin config is null ");
        }
        pluginMaps.put(pluginConfig.getPluginCode(), plugin);
    }
}
