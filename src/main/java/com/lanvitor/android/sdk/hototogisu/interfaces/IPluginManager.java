/*
 * Registers log plugins and returns one by its code, cast to the caller's type.
 */
package com.lanvitor.android.sdk.hototogisu.interfaces;

public interface IPluginManager {
    <T extends IPlugin> T getPluginByCode(String pluginCode);

    void registerPlugin(IPlugin plugin);
}
