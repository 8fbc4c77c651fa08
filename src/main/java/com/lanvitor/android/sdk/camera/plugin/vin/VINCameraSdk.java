/*
 * Registers a camera plugin under the key "VIN" that reads a VIN from preview frames. Registration
 * stores only a factory. Each plugin the factory builds owns one VinRecognitionService, loaded
 * from the activity's assets, and every frame of that plugin reuses it. For each frame, a region
 * is cut out, rotated by 90 degrees and read; on success the picture is saved, the camera is
 * stopped, and a result map with the VIN and the picture path goes to the camera context on the
 * main thread.
 */
package com.lanvitor.android.sdk.camera.plugin.vin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvitor.android.chobits.VinRecognitionService;
import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.CameraPluginRegistry;
import com.lanvitor.android.sdk.camera.PreviewData;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.utils.CameraFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The SDK's VIN plugin ("VIN"): each frame's mask area is read on the device (chobits); a VIN
 * found goes to the plugin's result protocol, kirinVINResult/open unless the caller names another.
 */
public class VINCameraSdk {

    /**
     * The factory is only invoked when a plugin is built, so no recognition service exists before
     * then.
     */
    public static void init() {
        CameraPluginRegistry.register("VIN", new ICameraPluginFactory() {
            @Override
            public CameraPlugin newInstance(CameraContext cameraContext) {
                final VinRecognitionService service = new VinRecognitionService(cameraContext.getActivity().getAssets());
                // The area outside the mask window is shaded semi-transparent black, torch and
                // album are the default tools, and the plugin is of the scan type.
                return new CameraPlugin.Builder()
                        .setMaskViewLayoutRes(R.layout.kirin_scan_mask, Color.parseColor("#80000000"))
                        .setTipsViewLayoutRes(R.layout.kirin_scan_tips)
                        .setCameraPreviewCallback(new CameraPlugin.ICameraPreviewCallback() {
                            @Override
                            public void onPreviewFrame(PreviewData pd, final CameraContext c, final CameraPlugin plugin) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Only the region pd.getRect() of the NV21 frame is compressed, at
                                // JPEG quality 100, so recognition sees just that region's pixels.
                                new YuvImage(pd.getYuvData(), ImageFormat.NV21, pd.getPreviewWidth(), pd.getPreviewHeight(), null)
                                        .compressToJpeg(pd.getRect(), 100, bos);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());
                                // A JPEG that fails to decode drops this frame without any result.
                                if (bitmap == null) return;
                                Matrix matrix = new Matrix();
                                matrix.setRotate(90);
                                // Rotating by 90 degrees swaps the sides, so a 600×200 crop
                                // becomes a 200×600 bitmap; that bitmap is both read and saved.
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                String vin = service.parseVin(bitmap);
                                // The name is vin_ plus the current milliseconds, so separate
                                // frames get separate names; the file is asked for before the VIN
                                // check.
                                File file = CameraFileUtils.getOutputPicFile(c.getActivity(), "vin_" + System.currentTimeMillis());
                                // Nothing is reported unless a VIN was read and a file location
                                // exists.
                                if (TextUtils.isEmpty(vin) || file == null) return;
                                // A failed write only prints the stack trace, and the result below
                                // still carries the path.
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                c.getCameraController().stopCamera();
                                // The shape {success: true, data: {VINResult, imagePath}} is what
                                // VINResultActivity reads back under "data".
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("VINResult", vin);
                                data.put("imagePath", file.getAbsolutePath());
                                final HashMap<String, Object> result = new HashMap<>();
                                result.put("success", true);
                                result.put("data", data);
                                // The default protocol is set only when none exists, so a protocol
                                // chosen by the caller is kept.
                                if (TextUtils.isEmpty(plugin.getResultProtocol())) plugin.setResultProtocol("kirin://open/kirinVINResult");
                                // Posting to the main looper makes invokeCallback run on the main
                                // thread, whatever thread delivered the frame.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        c.invokeCallback(plugin, result);
                                    }
                                });
                            }
                        })
                        .setMainType(MainType.TYPE_SCAN)
                        .setPluginType("VIN", "VIN码")
                        .setDefaultToolsList("torch", "album")
                        .build();
            }
        });
    }
}
