/*
 * Builds the torch tool, a two-state switch on the camera's flash mode whose icon tracks the
 * config.
 */
package com.lanvitor.android.sdk.camera.plugin.tools;

import com.lanvitor.android.sdk.camera.CameraConfig;
import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.IToolsPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;

/** "torch": the light stays on while scanning, or off. */
public class TorchToolsFactory implements IToolsPluginFactory {
    @Override
    public ToolsPlugin newInstance() {
        ToolsPlugin tools = new ToolsPlugin("torch", R.drawable.kirin_tools_torch_off, new ToolsPlugin.OnToolsClickListener() {
            @Override
            public void onToolsClick(CameraContext c, CameraPlugin plugin, ToolsPlugin tools) {
                // Only the exact mode torch counts as on; from off, on or auto a click sets torch,
                // and from torch it sets off.
                boolean on = "torch".equals(c.getCameraController().getCameraConfig().flashMode);
                c.getCameraController().setFlashMode(on ? "off" : "torch");
                c.notifyToolsChange(plugin);
            }
        }, "手电筒");
        tools.setOnCameraConfigChangeListener(new ToolsPlugin.OnCameraConfigChangeListener() {
            @Override
            public void onCameraConfigChange(CameraContext c, ToolsPlugin tools, CameraConfig config) {
                // The on icon shows only for torch, so a flash mode of on or auto shows the torch
                // as off.
                tools.setIconRes("torch".equals(config.flashMode) ? R.drawable.kirin_tools_torch_on : R.drawable.kirin_tools_torch_off);
            }
        });
        return tools;
    }
}
