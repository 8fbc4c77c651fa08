/*
 * Contract for the plugin log store, implemented by LogWriterHelper below: append data rows,
 * archive and merge them, move them, zip archived files and clear everything.
 */
package com.lanvitor.android.sdk.hototogisu.interfaces;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;

import java.util.List;

public interface ILogWriter {
    void clearAllLog();
    void markIsArchived(@NonNull PluginConfig pluginConfig);
    void moveLog(@NonNull String pluginCode, String targetDir);
    void writeDates(List<? extends IData> list, PluginConfig pluginConfig);
    String zipArchived();
}
