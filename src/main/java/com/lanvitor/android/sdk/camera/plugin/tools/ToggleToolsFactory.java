/*
 * Builds the camera-switch tool: each click asks the controller to switch to the other camera,
 * then tells the camera context that this plugin's tools changed.
 */
package com.lanvitor.android.sdk.camera.plugin.tools;

import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.IToolsPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;

/** "cameraToggle": front ↔ back camera. */
public class ToggleToolsFactory implements IToolsPluginFactory {
    @Override
    public ToolsPlugin newInstance() {
        return new ToolsPlugin("cameraToggle", R.drawable.kirin_tools_toggle, new ToolsPlugin.OnToolsClickListener() {
            @Override
            public void onToolsClick(CameraContext c, CameraPlugin plugin, ToolsPlugin tools) {
                c.getCameraController().toggleCamera();
                // The report comes after the switch, so whatever it triggers sees the new camera.
                c.notifyToolsChange(plugin);
            }
        }, "切换摄像头");
    }
}
