/*
 * Shared base of the card plugins: a subclass passes an id, a display name and the server OCR
 * type. newInstance then builds a card-mask plugin that sends a shot or an album picture to
 * OCRUtils under that type. Both paths pass null for extra form params, so the request carries
 * only the picture and the type.
 */
package com.lanvitor.android.sdk.camera.plugin.ocr;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.utils.OCRUtils;

/** A card plugin: the card framed by the mask (or one from the album) is read by the server OCR of its type. */
public abstract class OcrCameraPluginFactory implements ICameraPluginFactory {
    /**
     * id and name label the plugin type; ocrType is what the server receives as type.
     */
    public final String mId, mName, mOcrType;

    protected OcrCameraPluginFactory(String id, String name, String ocrType) {
        mId = id;
        mName = name;
        mOcrType = ocrType;
    }

    @Override
    public CameraPlugin newInstance(CameraContext cameraContext) {
        return new CameraPlugin.Builder()
                .setMaskViewLayoutRes(R.layout.kirin_card_mask, Color.parseColor("#80000000"))
                .setTipsViewLayoutRes(R.layout.kirin_card_tips)
                .setOnTakeCropPictureListener(new CameraPlugin.OnTakePictureListener() {
                    @Override
                    public void onTakePicture(CameraContext c, CameraPlugin plugin, Bitmap cropBitmap) {
                        // The bitmap goes straight into the upload; no file is written for it.
                        OCRUtils.startRecognize(c, plugin, null, cropBitmap, mOcrType);
                    }
                })
                .setReceiveImagePathListener(new CameraPlugin.OnReceiveImagePathListener() {
                    @Override
                    public void onReceiveImagePath(CameraContext c, CameraPlugin plugin, String imagePath) {
                        // An album path is decoded by cropAndRecognize and then takes the same
                        // startRecognize path as a shot.
                        OCRUtils.cropAndRecognize(c, plugin, null, imagePath, mOcrType);
                    }
                })
                .setMainType(MainType.TYPE_TAKE_SCAN)
                .setPluginType(mId, mName)
                .setDefaultToolsList("flash", "album")
                .build();
    }
}
