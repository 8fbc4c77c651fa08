/*
 * Builds the flash tool, which steps the camera's flash mode on each click and redraws its icon
 * when the camera config changes.
 */
package com.lanvitor.android.sdk.camera.plugin.tools;

import com.lanvitor.android.sdk.camera.CameraConfig;
import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.IToolsPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;

/** "flash": off → on → auto for the picture; the icon follows the camera's flash mode. */
public class FlashToolsFactory implements IToolsPluginFactory {
    @Override
    public ToolsPlugin newInstance() {
        ToolsPlugin tools = new ToolsPlugin("flash", R.drawable.kirin_tools_flash_off, new ToolsPlugin.OnToolsClickListener() {
            @Override
            public void onToolsClick(CameraContext c, CameraPlugin plugin, ToolsPlugin tools) {
                String mode = c.getCameraController().getCameraConfig().flashMode;
                // off or torch goes to on, on goes to auto, and anything else (auto, null) goes to
                // off; from torch, the next click turns the torch off and sets flash on for the
                // picture.
                c.getCameraController().setFlashMode("off".equals(mode) || "torch".equals(mode) ? "on" : "on".equals(mode) ? "auto" : "off");
                // Reports the change to the camera context for this plugin.
                c.notifyToolsChange(plugin);
            }
        }, "闪光灯");
        tools.setOnCameraConfigChangeListener(new ToolsPlugin.OnCameraConfigChangeListener() {
            @Override
            public void onCameraConfigChange(CameraContext c, ToolsPlugin tools, CameraConfig config) {
                // Only on and auto have their own icons; off, torch and unknown modes all show the
                // off icon.
                tools.setIconRes("on".equals(config.flashMode) ? R.drawable.kirin_tools_flash_on
                        : "auto".equals(config.flashMode) ? R.drawable.kirin_tools_flash_auto : R.drawable.kirin_tools_flash_off);
            }
        });
        return tools;
    }
}
