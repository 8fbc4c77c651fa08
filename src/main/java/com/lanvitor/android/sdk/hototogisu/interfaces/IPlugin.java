package com.lanvitor.android.sdk.hototogisu.interfaces;

import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;

/**
 * A log source: registered once, then asked to commit its data before each archive.
 */
public interface IPlugin {
    void init(ICommitManager manager);

    PluginConfig getPluginConfig();

    void notifyCommitData();
}
