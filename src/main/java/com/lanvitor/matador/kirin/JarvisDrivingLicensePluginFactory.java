/*
 * Builds the driving-licence camera plugin: a scan-and-shoot screen with a mask, tips, flash and
 * album tools. A captured crop and an album image both go to OCR with the type
 * "vehicle_driving_permit". Before each recognition, the plugin's result protocol is rewritten as
 * a web-view link that carries the old protocol as its url parameter.
 */
package com.lanvitor.matador.kirin;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.utils.OCRUtils;
import com.lanvitor.matador.R;

import java.net.URLEncoder;

/**
 * 行驶证相机工厂
 */
public class JarvisDrivingLicensePluginFactory implements ICameraPluginFactory {
    /**
     * Plugin id, registered through setPluginType together with its display title.
     */
    public static final String PLUGIN_DRIVING_LICENSE = "JarvisDL";


    @Override
    public CameraPlugin newInstance(final CameraContext cameraContext) {
        // The mask colour #80000000 is black at about half opacity (alpha 0x80 of 0xFF).
        CameraPlugin cameraPlugin = new CameraPlugin.Builder()
                // 设置遮罩层布局
                .setMaskViewLayoutRes(R.layout.driving_license_mask_image, Color.parseColor("#80000000"))
                // 设置toast提示层布局
                .setTipsViewLayoutRes(R.layout.driving_license_tips)
                // 设置拍照后的图片回调监听
                .setOnTakeCropPictureListener(new CameraPlugin.OnTakePictureListener() {
                    @Override
                    public void onTakePicture(CameraContext cameraContext, CameraPlugin cameraPlugin, Bitmap cropBitmap) {

                        // 行驶证识别
                        String url = "?url=" + URLEncoder.encode(cameraPlugin.getResultProtocol());
                        // The old protocol is URL-encoded so its own ? and & don't break the outer
                        // query; e.g. "a/b?x=1" becomes "?url=a%2Fb%3Fx%3D1", and then the three
                        // nav flags are appended.
                        String urlAppend = "&nav[enable]=true&nav[tailMode][enable]=true&nav[bottomDividerMode][enable]=true";

                        String resultUrl = "matador://open/jarvisWebview" + url + urlAppend;

                        // Set before OCRUtils is called, so the rewritten link is already in place
                        // when recognition starts.
                        cameraPlugin.setResultProtocol(resultUrl);

                        OCRUtils.startRecognize(cameraContext, cameraPlugin, null, cropBitmap, "vehicle_driving_permit");

                    }
                })
                .setReceiveImagePathListener(new CameraPlugin.OnReceiveImagePathListener() {
                    @Override
                    public void onReceiveImagePath(CameraContext cameraContext, CameraPlugin cameraPlugin, String imagePath) {

                        // 行驶证识别
                        String url = "?url=" + URLEncoder.encode(cameraPlugin.getResultProtocol());
                        String urlAppend = "&nav[enable]=true&nav[tailMode][enable]=true&nav[bottomDividerMode][enable]=true";

                        String resultUrl = "matador://open/jarvisWebview" + url + urlAppend;

                        cameraPlugin.setResultProtocol(resultUrl);

                        // Album images arrive as a file path, so this branch crops and recognises
                        // the file rather than an in-memory bitmap.
                        OCRUtils.cropAndRecognize(cameraContext, cameraPlugin, null, imagePath, "vehicle_driving_permit");
                    }
                })
                .setMainType(MainType.TYPE_TAKE_SCAN)
                .setPluginType(PLUGIN_DRIVING_LICENSE, "行驶证")
                .setDefaultToolsList("flash", "album")
                .build();
        return cameraPlugin;
    }

}
