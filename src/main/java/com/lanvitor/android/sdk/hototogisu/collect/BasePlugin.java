/*
 * An abstract plugin base that keeps a Context, a config and the commit manager that
 * registerPlugin passes in through init.
 */
package com.lanvitor.android.sdk.hototogisu.collect;

import android.content.Context;

import com.lanvitor.android.sdk.hototogisu.interfaces.ICommitManager;
import com.lanvitor.android.sdk.hototogisu.interfaces.IPlugin;

/**
 * 插件基类
 */
public abstract class BasePlugin implements IPlugin {

    public PluginConfig pluginConfig;

    public Context context;

    public ICommitManager commitManager;

    public BasePlugin(Context context) {
        this.context = context;
        // The subclass's getPluginConfig runs before the subclass's own field initializers; the
        // no-arg constructor leaves pluginConfig null.
        this.pluginConfig = getPluginConfig();
    }
    public BasePlugin() {}


    /**
     * 注册，并进行初始化
     *
     * @param manager CommitManager
     */
    @Override
    public void init(ICommitManager manager) {
        commitManager = manager;
    }


}
