package com.lanvitor.android.sdk.camera.plugin.ocr;

/** "drivingLicense": 行驶证, read by the server OCR as vehicle_driving_permit. */
public class DrivingLicenseCameraPluginFactory extends OcrCameraPluginFactory {
    public DrivingLicenseCameraPluginFactory() {
        super("drivingLicense", "行驶证", "vehicle_driving_permit");
    }
}
