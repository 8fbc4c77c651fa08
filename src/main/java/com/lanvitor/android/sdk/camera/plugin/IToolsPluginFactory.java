package com.lanvitor.android.sdk.camera.plugin;

/** Makes a tool (button of the tool strip) for one camera screen. */
public interface IToolsPluginFactory {
    ToolsPlugin newInstance();
}
