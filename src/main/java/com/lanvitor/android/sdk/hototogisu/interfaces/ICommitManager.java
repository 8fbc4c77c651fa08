/*
 * Takes IData records, one at a time or as lists, for the plugin described by a PluginConfig, with
 * separate methods for calls made from the main thread.
 */
package com.lanvitor.android.sdk.hototogisu.interfaces;

import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;

import java.util.List;

public interface ICommitManager {
    <T extends IData> void commitData(T data, PluginConfig pluginConfig);

    <T extends IData> void commitDataList(List<T> dataList, PluginConfig pluginConfig);

    <T extends IData> void commitDataListOnMainThread(List<T> dataList, PluginConfig pluginConfig);

    <T extends IData> void commitDataOnMainThread(T data, PluginConfig pluginConfig);
}
