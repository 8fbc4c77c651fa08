/*
 * Implements the commit entry points on top of a log writer that subclasses supply. Single-item
 * calls wrap the item in a one-element list and delegate to the list variants. The list variants
 * check their input, log the plugin code and pass list and config to writeDates, either on the IO
 * pool or on the calling thread.
 */
package com.lanvitor.android.sdk.hototogisu;

import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;
import com.lanvitor.android.sdk.hototogisu.interfaces.ICommitManager;
import com.lanvitor.android.sdk.hototogisu.interfaces.IData;
import com.lanvitor.android.sdk.hototogisu.interfaces.ILogWriter;
import com.lanvitor.android.sdk.hototogisu.utils.CommonUtils;
import com.lanvitor.android.sdk.hototogisu.utils.ThreadPoolUtil;

import java.util.Collections;
import java.util.List;

/**
 * 定义统一的上报入口，统一的上报方式，统一的归档方式
 */
public abstract class CommitManagerImpl implements ICommitManager {

    /**
     * 上报数据
     *
     * @param data         <T extends IData>
     * @param pluginConfig 当前对应的插件配置
     */
    @Override
    public <T extends IData> void commitData(T data, PluginConfig pluginConfig) {
        // A null item is dropped here; a null pluginConfig is caught by the list method instead.
        if (data == null) {
            return;
        }
        // Collections.singletonList gives an immutable list of size one, so writeDates sees the
        // same shape as a caller's list.
        commitDataList(Collections.singletonList(data), pluginConfig);
    }

    /**
     * 上报数据列表，在IO线程中异步写入
     *
     * @param dataList     <T extends IData>
     * @param pluginConfig 当前对应的插件配置
     */
    @Override
    public <T extends IData> void commitDataList(final List<T> dataList,
                                                 final PluginConfig pluginConfig) {
        // A null or empty list, or a null config, returns silently: nothing is written and no log
        // line appears.
        if (dataList == null || dataList.size() == 0 || pluginConfig == null) {
            return;
        }
        CommonUtils.log(pluginConfig.getPluginCode() + "开始上传数据");
        // The lambda holds the caller's list itself, so changes the caller makes to it before the
        // IO task runs are what gets written.
        ThreadPoolUtil.IO.execute(() -> getLogWriter().writeDates(dataList, pluginConfig));
    }

    /**
     * 上报数据列表，在当前线程中直接写入
     *
     * @param dataList     <T extends IData>
     * @param pluginConfig 当前对应的插件配置
     */
    @Override
    public <T extends IData> void commitDataListOnMainThread(final List<T> dataList,
                                                             final PluginConfig pluginConfig) {
        if (dataList == null || dataList.size() == 0 || pluginConfig == null) {
            return;
        }
        CommonUtils.log(pluginConfig.getPluginCode() + "开始上传数据");
        // Despite the method name, this writes on whatever thread calls it and blocks that thread
        // until writeDates returns.
        getLogWriter().writeDates(dataList, pluginConfig);
    }

    /**
     * 上报数据，在当前线程中直接写入
     *
     * @param data         <T extends IData>
     * @param pluginConfig 当前对应的插件配置
     */
    @Override
    public <T extends IData> void commitDataOnMainThread(T data, PluginConfig pluginConfig){
        if (data == null) {
            return;
        }
        // Null config and empty-list checks happen in commitDataListOnMainThread.
        commitDataListOnMainThread(Collections.singletonList(data), pluginConfig);
    }

    /**
     * The one writer used by all four commit methods; CommitManager returns its settable field.
     */
    public abstract ILogWriter getLogWriter();
}
