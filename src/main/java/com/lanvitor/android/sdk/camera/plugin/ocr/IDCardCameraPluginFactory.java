package com.lanvitor.android.sdk.camera.plugin.ocr;

/** "idCard": 身份证, read by the server OCR as id_card. */
public class IDCardCameraPluginFactory extends OcrCameraPluginFactory {
    public IDCardCameraPluginFactory() {
        super("idCard", "身份证", "id_card");
    }
}
