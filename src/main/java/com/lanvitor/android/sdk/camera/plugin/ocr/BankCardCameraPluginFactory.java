package com.lanvitor.android.sdk.camera.plugin.ocr;

/** "bankCard": 银行卡, read by the server OCR as bank_card. */
public class BankCardCameraPluginFactory extends OcrCameraPluginFactory {
    public BankCardCameraPluginFactory() {
        super("bankCard", "银行卡", "bank_card");
    }
}
