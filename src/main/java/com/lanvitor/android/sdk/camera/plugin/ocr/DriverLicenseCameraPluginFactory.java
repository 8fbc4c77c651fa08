package com.lanvitor.android.sdk.camera.plugin.ocr;

/** "driverLicense": 驾驶证, read by the server OCR as driving_license. */
public class DriverLicenseCameraPluginFactory extends OcrCameraPluginFactory {
    public DriverLicenseCameraPluginFactory() {
        super("driverLicense", "驾驶证", "driving_license");
    }
}
