package com.lanvitor.android.sdk.camera.plugin.ocr;

/** "businessLicense": 营业执照, read by the server OCR as business_license. */
public class BusinessLicenseCameraPluginFactory extends OcrCameraPluginFactory {
    public BusinessLicenseCameraPluginFactory() {
        super("businessLicense", "营业执照", "business_license");
    }
}
