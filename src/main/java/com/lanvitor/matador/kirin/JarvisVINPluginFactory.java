/*
 * Builds the VIN scan plugin, which turns each preview frame into a cropped, rotated bitmap and
 * parses it with VinRecognitionService. When a VIN is found, the frame is saved to a temp JPEG and
 * the camera is stopped. The file is then uploaded on a background HandlerThread while a loading
 * dialog shows, and back on the main thread sendResult hands the VIN and image URL to the camera
 * context. Two CountDownTimers, created in onEnterPlugin and cancelled in onLeavePlugin, show an
 * error tip while frames keep failing and hide it again. The error tip can only run after
 * onEnterPlugin has created those timers.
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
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
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.media.upload.internal.MediaUploader;
import com.lanvitor.android.sdk.widget.dialog.widget.SCLoadingDialog;
import com.lanvitor.matador.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class JarvisVINPluginFactory implements ICameraPluginFactory {

    public static final String PLUGIN_VIN = "JarvisVIN";
    /**
     * Reassigned on every newInstance; onReleasePlugin quits the thread through the captured local
     * pluginThread, so each plugin stops its own thread.
     */
    public HandlerThread recognitionThread;
    public Handler mainHandler;
    public Handler workHandler;
    public SCLoadingDialog loadingDialog;
    public CountDownTimer resetFlagTimer;
    /**
     * True while an error cycle runs (2 s wait, then about 1 s of tip); it keeps later failed
     * frames from restarting showErrorTimer.
     */
    public boolean vinTimerActive = false;
    public CountDownTimer showErrorTimer;


    @Override
    public CameraPlugin newInstance(final CameraContext cameraContext) {

        // One parser per plugin, built from the activity's assets and captured by the preview
        // callback.
        final VinRecognitionService vinService = new VinRecognitionService(cameraContext.getActivity().getAssets());
        final HandlerThread pluginThread = new HandlerThread("JarvisVINPluginFactory");
        recognitionThread = pluginThread;
        recognitionThread.start();
        // Upload work goes to workHandler on the plugin thread and UI work back to mainHandler, so
        // the blocking upload stays off the main thread.
        workHandler = new Handler(recognitionThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        loadingDialog = new SCLoadingDialog(cameraContext.getActivity());

        CameraPlugin cameraPlugin = new CameraPlugin.Builder()
                // 设置遮罩层布局
                .setMaskViewLayoutRes(R.layout.vin_mask_image, Color.parseColor("#80000000"))
                // 设置toast提示层布局
                .setTipsViewLayoutRes(R.layout.vin_tips)
                //设置错误提示布局
                .setErrorTipsViewLayoutRes(R.layout.matador_vin_error_tips_view)
                .setCameraPreviewCallback(new CameraPlugin.ICameraPreviewCallback() {
                    @Override
                    public void onPreviewFrame(PreviewData previewData, CameraContext cameraContext, CameraPlugin cameraPlugin) {

                        // 转为bitmap
                        Rect previewRect = previewData.getRect();
                        // The frame is read as NV21 at the full preview size; compressToJpeg then
                        // encodes only previewRect at quality 100, so decoding yields just the
                        // cropped region.
                        byte[] yuvData = previewData.getYuvData();
                        int imageFormat = ImageFormat.NV21;
                        int imageWidth = previewData.getPreviewWidth();
                        int imageHeight = previewData.getPreviewHeight();
                        YuvImage yuvImage = new YuvImage(yuvData, imageFormat, imageWidth, imageHeight, null);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // 裁剪预览区域
                        yuvImage.compressToJpeg(previewRect, 100, baos);
                        byte[] cameraData = baos.toByteArray();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(cameraData, 0, cameraData.length);
                        // A failed decode drops the frame without touching the error timer.
                        if (bitmap == null) {
                            return;
                        }
                        // 旋转bitmap
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90); // 将原图旋转90度

                        // Rotating by 90 swaps the sides, so a 640x480 crop becomes a 480x640
                        // bitmap before parsing.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                        final String vin = vinService.parseVin(rotatedBitmap);

                        // The null check covers frames before onEnterPlugin. The first empty
                        // result of a cycle starts the 2 s countdown, and later empty frames are
                        // ignored until resetFlagTimer clears the flag.
                        if (showErrorTimer != null && TextUtils.isEmpty(vin) && !vinTimerActive) {
                            // 一段时间内识别失败，提示
                            Log.i("matador_kirin", "timer开始");
                            vinTimerActive = true;
                            showErrorTimer.start();
                        }
                        if (!TextUtils.isEmpty(vin)) {


                            // The millisecond timestamp gives captures taken at different times
                            // different file names.
                            final File outputPicFile = CameraFileUtils.getOutputPicFile(cameraContext.getActivity(), "vin_temp" + System.currentTimeMillis());

                            // With no output file the VIN is dropped, the camera keeps running and
                            // the next frame is parsed again.
                            if (outputPicFile == null) {
                                return;
                            }
                            saveBitmap(rotatedBitmap, outputPicFile);
                            //停止摄像头
                            cameraContext.getCameraController().stopCamera();

                            // Dismissal is posted to mainHandler once the upload has finished.
                            loadingDialog.show();

                            workHandler.post(() -> {
                                // If writeJpeg failed and deleted the file, the upload is skipped
                                // and the result carries a null imageUrl.
                                MediaEntity mediaEntity = outputPicFile.exists() ? uploadImage(outputPicFile.getAbsolutePath()) : null;

                                mainHandler.post(() -> {
                                    loadingDialog.dismiss();
                                    // sendResult runs even when the upload returned null, so the
                                    // VIN is delivered with or without an image URL.
                                    sendResult(cameraContext, cameraPlugin, vin,
                                            mediaEntity == null ? null : mediaEntity.getOnlinePath());
                                });

                            });

                        }
                    }
                })
                .setCameraPluginLifecycleListener(new CameraPlugin.ICameraPluginLifecycle() {
                    @Override
                    public void onCreatePlugin(CameraContext cameraContext, CameraPlugin cameraPlugin) {
                        Log.i("matador_kirin", "onCreatePlugin");
                    }

                    @Override
                    public void onEnterPlugin(CameraContext cameraContext, CameraPlugin cameraPlugin) {
                        Log.i("matador_kirin", "onEnterPlugin");

                        //一定时间后回到 vin 识别阶段
                        resetFlagTimer = new CountDownTimer(1000, 500) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                Log.i("matador_kirin", "timer1");
                                // Clearing the flag lets the next failed frame start a new 2 s
                                // cycle.
                                vinTimerActive = false;
                                cameraPlugin.getErrorTipsView().setVisibility(View.INVISIBLE);
                            }
                        };
                        //一定时间后，提示识别失败
                        showErrorTimer = new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                Log.i("matador_kirin", "timer2");
                                cameraPlugin.getErrorTipsView().setVisibility(View.VISIBLE);
                                // Starts the 1 s reset, so the tip stays visible for about one
                                // second before it is hidden again.
                                resetFlagTimer.start();
                            }
                        };
                    }

                    @Override
                    public void onLeavePlugin(CameraContext cameraContext, CameraPlugin cameraPlugin) {
                        Log.i("matador_kirin", "onLeavePlugin");
                        // Cancelling both timers stops a pending tip or reset from firing after
                        // leaving; clearing the flag lets a new cycle start when the plugin is
                        // entered again.
                        resetFlagTimer.cancel();
                        resetFlagTimer = null;
                        showErrorTimer.cancel();
                        showErrorTimer = null;
                        vinTimerActive = false;
                    }

                    @Override
                    public void onReleasePlugin(CameraContext cameraContext, CameraPlugin cameraPlugin) {
                        Log.i("matador_kirin", "onReleasePlugin");
                        // quitSafely lets messages that are already due, such as a posted upload,
                        // run before the looper stops.
                        pluginThread.quitSafely();
                    }

                    @Override
                    public void onCameraPause(CameraContext cameraContext, CameraPlugin cameraPlugin) {
                        Log.i("matador_kirin", "onCameraPause");
                    }

                    @Override
                    public void onCameraResume(CameraContext cameraContext, CameraPlugin cameraPlugin) {
                        Log.i("matador_kirin", "onCameraResume");
                    }
                })
                .setMainType(MainType.TYPE_SCAN)
                .setPluginType(PLUGIN_VIN, "VIN码")
                .setDefaultToolsList("album", "torch")
                .build();
        return cameraPlugin;
    }

    /**
     * Builds a map {success: true, data: {VINResult, imageUrl, event}, url, nav} and passes it to
     * the camera context's callback.
     */
    public final void sendResult(CameraContext cameraContext, CameraPlugin cameraPlugin, String vinResult, String imageUrl) {

        HashMap<String, Object> result = new HashMap<>();

        HashMap<String, Object> data = new HashMap<>();

        // event is copied from the plugin's custom params and becomes an empty string when that
        // key is absent.
        String event = cameraPlugin.getCustomParam().containsKey("event") ?
                String.valueOf(cameraPlugin.getCustomParam().get("event")) : "";

        data.put("VINResult", vinResult);
        data.put("imageUrl", imageUrl);
        data.put("event", event);

        result.put("success", true);
        result.put("data", data);
        result.put("url", cameraPlugin.getResultProtocol());

        // Built with anonymous HashMap subclasses and instance initialisers; the result is nav
        // enabled, with tailMode and bottomDividerMode both disabled.
        HashMap<String, Object> nav = new HashMap<String, Object>() {
            {
                put("enable", true);
                put("tailMode", new HashMap<String, Object>() {
                    {
                        put("enable", false);
                    }
                });
                put("bottomDividerMode", new HashMap<String, Object>() {
                    {
                        put("enable", false);
                    }
                });
            }
        };
        result.put("nav", nav);

        // The protocol is reset to the bare web-view link before the callback receives the map.
        cameraPlugin.setResultProtocol("matador://open/jarvisWebview");
        cameraContext.invokeCallback(cameraPlugin, result);
    }

    public static void saveBitmap(Bitmap bitmap, File outputPicFile) {

        writeJpeg(bitmap, outputPicFile);

    }

    /**
     * Write errors are printed and the partial file is deleted, so the caller skips the upload.
     */
    public static void writeJpeg(Bitmap bitmap, File outputPicFile) {
        // try-with-resources closes the stream even when compress or flush throws.
        try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(outputPicFile))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            outputPicFile.delete();
        }
    }

    /**
     * The upload blocks, so callers must stay off the main thread, as the workHandler post does.
     */
    public static MediaEntity uploadImage(final String localPath) {

        //图片同步上传
        return uploadImageSync(localPath);
    }

    public static MediaEntity uploadImageSync(String localPath) {

        MediaEntity entity = null;

        MediaEntity uploadEntity = MediaEntity.newBuilder()
                .fileType(MimeType.ofImage())
                .localPath(localPath) //本地路径
                .build();

        // Any exception from the upload is printed and turned into a null result, which the caller
        // reports as a null image URL.
        try {
            entity = MediaUploader.syncUploadMedia(null, uploadEntity, null, null); //同步上传
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }

        return entity;
    }
}
