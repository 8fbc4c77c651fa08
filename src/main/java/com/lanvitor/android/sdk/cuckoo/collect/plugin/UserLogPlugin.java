/*
 * Plugin registered under the "userLog" config that holds no buffered data of its own.
 */
package com.lanvitor.android.sdk.cuckoo.collect.plugin;

import android.content.Context;

import com.lanvitor.android.sdk.hototogisu.collect.BasePlugin;
import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;

/**
 * 用户日志插件：日志由宿主直接提交到 "userLog"，归档时没有缓存要提交。
 */
public class UserLogPlugin extends BasePlugin {

    public UserLogPlugin(Context context) {
        super(context);
    }

    @Override
    public PluginConfig getPluginConfig() {
        return new PluginConfig("userLog");
    }

    /**
     * The empty body means a commit request sends nothing for this plugin.
     */
    @Override
    public void notifyCommitData() {
    }
}
