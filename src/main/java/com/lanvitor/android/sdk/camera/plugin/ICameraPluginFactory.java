package com.lanvitor.android.sdk.camera.plugin;

import com.lanvitor.android.sdk.camera.CameraContext;

/** Makes a camera plugin for one camera screen. */
public interface ICameraPluginFactory {
    CameraPlugin newInstance(CameraContext cameraContext);
}
