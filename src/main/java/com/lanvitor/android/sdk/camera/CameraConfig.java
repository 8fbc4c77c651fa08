package com.lanvitor.android.sdk.camera;

/** The camera's current settings, as the tools show them. */
public class CameraConfig {
    public String flashMode = "off";
    public boolean facingFront;
}
