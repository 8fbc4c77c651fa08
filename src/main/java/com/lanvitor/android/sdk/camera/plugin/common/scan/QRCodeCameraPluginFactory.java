/*
 * Builds the scanning plugin: each preview frame is decoded inside the mask rect. The first frame
 * that yields a code stops the camera and sends {success, data:{code, codeType}} to the plugin's
 * callback on the main thread. decode is static and can also be used on its own; its codeType
 * picks which symbologies ZXing may look for.
 */
package com.lanvitor.android.sdk.camera.plugin.common.scan;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.PreviewData;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** "QRCode": reads a QR code (codeType "qrcode"), a bar code ("barcode") or either from the frames inside the mask. */
public class QRCodeCameraPluginFactory implements ICameraPluginFactory {

    @Override
    public CameraPlugin newInstance(CameraContext cameraContext) {
        return new CameraPlugin.Builder()
                .setMaskViewLayoutRes(R.layout.kirin_scan_mask, Color.parseColor("#80000000"))
                .setTipsViewLayoutRes(R.layout.kirin_scan_tips)
                .setCameraPreviewCallback(new CameraPlugin.ICameraPreviewCallback() {
                    @Override
                    public void onPreviewFrame(PreviewData data, final CameraContext c, final CameraPlugin plugin) {
                        // A frame with no code returns null and is dropped, so scanning simply
                        // goes on with the next frame.
                        final Result result = decode(data, plugin.getCodeType());
                        if (result == null) return;
                        // Stopping the camera before anything else keeps later frames from
                        // producing a second result.
                        c.getCameraController().stopCamera();
                        final HashMap<String, Object> map = new HashMap<>();
                        HashMap<String, String> code = new HashMap<>();
                        code.put("code", result.getText());
                        // Any format other than QR_CODE is reported as barcode, including formats
                        // found when no codeType limited the search.
                        code.put("codeType", result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? "qrcode" : "barcode");
                        map.put("success", true);
                        map.put("data", code);
                        // The result is posted to the main looper so invokeCallback runs on the
                        // main thread, whatever thread delivered the frame.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                c.invokeCallback(plugin, map);
                            }
                        });
                    }
                })
                .setMainType(MainType.TYPE_SCAN)
                .setPluginType("QRCode", "扫码")
                .setDefaultToolsList("torch", "album")
                .build();
    }

    /** The code in the frame's mask rect; null when there is none. */
    public static Result decode(PreviewData data, String codeType) {
        Rect r = data.getRect();
        // With no mask rect the whole frame is searched; for example, a 1280×720 preview crops to
        // (0, 0, 1280, 720).
        if (r == null) r = new Rect(0, 0, data.getPreviewWidth(), data.getPreviewHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Any other codeType, null included, sets no format hint, so MultiFormatReader tries all
        // its formats.
        if ("qrcode".equals(codeType)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        } else if ("barcode".equals(codeType)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A));
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data.getYuvData(), data.getPreviewWidth(),
                    data.getPreviewHeight(), r.left, r.top, r.width(), r.height(), false);
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        }
    }
}
