/*
 * Builds a scan-mode camera plugin that reads VIN codes from live preview frames. Each frame's
 * correction region is JPEG-encoded from NV21, decoded, rotated 90 degrees and passed to
 * VinRecognitionService. On a non-empty result the rotated bitmap is saved to a timestamped file,
 * the camera stops, and deliverResult passes the VIN, file path and "event" custom parameter to
 * the plugin callback. While recognition fails, two CountDownTimers made in onEnterPlugin and
 * cleared in onLeavePlugin show and then hide the error tips view, with the shared timing flag
 * allowing one cycle at a time.
 */
package com.lanvitor.matador.kirin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanvitor.android.chobits.VinRecognitionService;
import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.PreviewData;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.utils.CameraFileUtils;
import com.lanvitor.matador.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MatadorVINCameraPluginFactory implements ICameraPluginFactory {
    /**
     * Registered with the "VIN码" label as this plugin's type id.
     */
    public static final String PLUGIN_VIN = "MatadorVIN";

    /**
     * showErrorTimer shows the error tips after 2 s without a result; resetFlagTimer hides them 1 s
     * later and ends the cycle.
     */
    public CountDownTimer resetFlagTimer;
    public CountDownTimer showErrorTimer;
    /**
     * Stays true from showErrorTimer.start until resetFlagTimer finishes, so frames arriving
     * mid-cycle don't restart showErrorTimer.
     */
    public boolean timing = false;//是否在计时

    @Override
    public CameraPlugin newInstance(final CameraContext context) {
        // One recognition service per plugin instance, built from the activity's assets and shared
        // by every preview frame.
        final VinRecognitionService service = new VinRecognitionService(context.getActivity().getAssets());
        return new CameraPlugin.Builder()
                .setMaskViewLayoutRes(R.layout.vin_mask_image, Color.parseColor("#80000000"))
                .setTipsViewLayoutRes(R.layout.vin_tips)
                .setErrorTipsViewLayoutRes(R.layout.matador_vin_error_tips_view)
                .setCameraPreviewCallback(new CameraPlugin.ICameraPreviewCallback() {
                    @Override
                    public void onPreviewFrame(PreviewData pd, CameraContext context, CameraPlugin plugin) {
                        //获取校正区域
                        Rect rect = pd.getRect();

                        //拿到camera的预览data
                        byte[] data = pd.getYuvData();
                        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, pd.getPreviewWidth(), pd.getPreviewHeight(), null);
                        //转字节数组
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        yuvImage.compressToJpeg(rect, 100, bos);
                        // A frame that fails to decode is dropped silently and does not start the
                        // error timer.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());
                        if (bitmap == null) {
                            return;
                        }
                        //处理方向
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90);
                        // filter is false, so the 90-degree rotation is done without bitmap
                        // filtering.
                        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        //识别图片
                        String vinResult = service.parseVin(rotateBitmap);

                        //没识别出来、开启showErrorTimer
                        if (showErrorTimer != null && TextUtils.isEmpty(vinResult) && !timing) {
                            Log.i("matador_kirin", "timer开始");
                            timing = true;
                            showErrorTimer.start();
                        }

                        if (TextUtils.isEmpty(vinResult)) {
                            return;
                        }

                        //保存识别成功的照片
                        File file = CameraFileUtils.getOutputPicFile(context.getActivity(), "vin_temp" + System.currentTimeMillis());
                        if (file == null) {
                            return;
                        }
                        saveBitmap(rotateBitmap, file);
                        // compressToFile deletes the file when writing fails, so this check skips
                        // delivery for a failed save.
                        if (!file.exists()) {
                            return;
                        }

                        //从相机页返回回调执行路由
                        context.getCameraController().stopCamera();
                        deliverResult(context, plugin, vinResult, file.getAbsolutePath());
                    }
                })
                .setCameraPluginLifecycleListener(new CameraPlugin.ICameraPluginLifecycle() {
                    @Override
                    public void onCreatePlugin(CameraContext context, CameraPlugin plugin) {
                        Log.i("matador_kirin", "onCreatePlugin");
                    }

                    @Override
                    public void onEnterPlugin(CameraContext context, final CameraPlugin plugin) {
                        Log.i("matador_kirin", "onEnterPlugin");
                        // Created on each entry so the timers refer to this plugin's error tips
                        // view.
                        resetFlagTimer = new CountDownTimer(1000, 500) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                Log.i("matador_kirin", "timer1");
                                // Clearing the flag here, at the end of the cycle, is what lets
                                // the next failing frame start a new one.
                                timing = false;
                                plugin.getErrorTipsView().setVisibility(View.INVISIBLE);
                            }
                        };
                        showErrorTimer = new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                Log.i("matador_kirin", "timer2");
                                plugin.getErrorTipsView().setVisibility(View.VISIBLE);
                                // Chains the hide timer so the tips stay visible for 1 s.
                                resetFlagTimer.start();
                            }
                        };
                    }

                    @Override
                    public void onLeavePlugin(CameraContext context, CameraPlugin plugin) {
                        Log.i("matador_kirin", "onLeavePlugin");
                        // Relies on onEnterPlugin having created both timers; cancelling stops any
                        // pending show or hide.
                        resetFlagTimer.cancel();
                        resetFlagTimer = null;
                        showErrorTimer.cancel();
                        showErrorTimer = null;
                        // Reset along with hiding the tips so the next entry starts with no cycle
                        // in progress.
                        timing = false;
                        plugin.getErrorTipsView().setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCameraResume(CameraContext context, CameraPlugin plugin) {
                        Log.i("matador_kirin", "onCameraResume");
                    }

                    @Override
                    public void onCameraPause(CameraContext context, CameraPlugin plugin) {
                        Log.i("matador_kirin", "onCameraPause");
                    }

                    @Override
                    public void onReleasePlugin(CameraContext context, CameraPlugin plugin) {
                        Log.i("matador_kirin", "onReleasePlugin");
                    }
                })
                .setMainType(MainType.TYPE_SCAN)
                .setPluginType(PLUGIN_VIN, "VIN码")
                .setDefaultToolsList(
                        "album",
                        "torch"
                )
                .build();
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        // Delegates directly to compressToFile, so the same quality and failure handling apply.
        compressToFile(bitmap, file);
    }

    /**
     * Full-quality JPEG; on an IOException it is logged and the file is deleted.
     */
    public static void compressToFile(Bitmap bitmap, File file) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file is the only failure signal; callers test file.exists().
            file.delete();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final void deliverResult(CameraContext context, CameraPlugin plugin, String vin, String filePath) {
        // Produces {"success": true, "data": {"VINResult", "imagePath", "event"}}, the keys
        // KirinVinResultActivity.getIntentData reads.
        HashMap<String, Object> callbackData = new HashMap<>();
        {
            // String.valueOf turns a present but null value into "null"; a missing key gives "".
            String event = plugin.getCustomParam().containsKey("event") ? String.valueOf(plugin.getCustomParam().get("event")) : "";

            Map<String, String> resultMap = new HashMap<>();
            {
                resultMap.put("VINResult", vin);
                resultMap.put("imagePath", filePath);
                resultMap.put("event", event);
            }
            callbackData.put("success", true);
            callbackData.put("data", resultMap);
        }
        context.invokeCallback(plugin, callbackData);
    }
}
