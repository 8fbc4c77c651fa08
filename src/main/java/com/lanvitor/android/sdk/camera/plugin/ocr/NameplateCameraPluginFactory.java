package com.lanvitor.android.sdk.camera.plugin.ocr;

/** "nameplate": 铭牌, read by the server OCR as nameplate. */
public class NameplateCameraPluginFactory extends OcrCameraPluginFactory {
    public NameplateCameraPluginFactory() {
        super("nameplate", "铭牌", "nameplate");
    }
}
