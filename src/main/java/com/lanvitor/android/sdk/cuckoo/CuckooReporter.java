/*
 * Reports the progress of one log upload, keyed by a request code, back to the caller through
 * Router callbacks. notifyLogUpload first asks UploadManager for a track id, then starts a
 * log-file upload and, when asked, a screenshot upload from a file or a live capture. Each
 * finished upload sends a message to a shared handler, which counts down a per-request counter in
 * logUploadCountArray. When the counter reaches zero, the handler sends the final
 * PROCESS_UPLOAD_COMPLETE callback. The counter is set by initLogUploadCount before any upload
 * starts, so no countdown can run ahead of it.
 */
package com.lanvitor.android.sdk.cuckoo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.cuckoo.trigger.capture.CaptureListener;
import com.lanvitor.android.sdk.cuckoo.trigger.capture.CaptureManager;
import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>自动上报工具类</p>
 *
 */
public class CuckooReporter {

    /*logUpload*/
    public static final int PROCESS_UPLOAD_BEGIN             = 0;
    /**
     * Stage values sent as "process" in every callback map; a full run reports them in rising
     * order 0 to 4.
     */
    public static final int PROCESS_CREATE_TRACK_ID          = 1;
    public static final int PROCESS_UPLOAD_SCREENSHOT        = 2;
    public static final int PROCESS_UPLOAD_LOG_FILES         = 3;
    public static final int PROCESS_UPLOAD_COMPLETE          = 4;

    /**
     * Number of uploads still running for each request code; the entry is removed when completion
     * is reported.
     */
    public static SparseIntArray logUploadCountArray = new SparseIntArray();
    /**
     * Built without an explicit looper, so it uses the looper of the thread that first loads this
     * class; its messages are handled one at a time, which keeps the countdowns for a request in
     * order.
     */
    public static Handler logUploadCountHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int requestCode = msg.what;
            int count = logUploadCountArray.get(requestCode);
            // A missing key reads as 0 and stays 0, so even a message for an unregistered code
            // reaches the completion branch below. Example: count 2, screenshot done gives 1, logs
            // done gives 0, which fires completion.
            if (count > 0) {
                --count;
            }

            logUploadCountArray.put(requestCode, count);

            if (count == 0) {
                logUploadCountArray.delete(requestCode);
                // Passing true marks this as the final callback for the request; the entry is
                // deleted first so a later message starts from a missing key.
                new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_COMPLETE).invoke(true);
            }

            return false;
        }
    });


    //Log上传的流程相关，通过Router回调告知log上传的进度
    public static class LogUploadRouteCallback {

        public int requestCode;
        public int process;
        /**
         * -1 means not set; invoke leaves "success" out of the map in that case, otherwise 1 or 0.
         */
        public int success = -1;
        public String screenshotUrl = null;
        public String trackId = null;

        private LogUploadRouteCallback(int requestCode, int process) {
            this.requestCode = requestCode;
            this.process = process;
        }

        private LogUploadRouteCallback success(boolean success) {
            this.success = (success ? 1 : 0);
            return this;
        }

        private LogUploadRouteCallback screenshot(String screenshotUrl) {
            this.screenshotUrl = screenshotUrl;
            return this;
        }

        private LogUploadRouteCallback trackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        private void invoke() {
            invoke(false);
        }

        /**
         * Puts into the map only the values that were set, then hands it to Router on the main
         * thread whatever thread reported the progress.
         */
        private void invoke(final boolean finalCallback) {
            final Map<String, Object> results = new HashMap<>();
            results.put("process", process);
            if (success != -1) {
                results.put("success", success);
            }
            if (!TextUtils.isEmpty(screenshotUrl)) {
                results.put("screenshotUrl", screenshotUrl);
            }
            if (!TextUtils.isEmpty(trackId)) {
                results.put("trackId", trackId);
            }

            // Posting to the main looper means callbacks arrive asynchronously, in the order they
            // were posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Router.invokeCallback(requestCode, results, finalCallback);
                }
            });
        }
    }

    /**
     * Replaces any earlier count for the same code.
     */
    public static void initLogUploadCount(int requestCode, int count) {
        logUploadCountArray.put(requestCode, count);
    }

    /**
     * 通知被测APP log日志information已经准备好，可以开始上传
     *
     * @param screenshotFilePath 截屏文件的路径，不为空则开始上传截屏
     * @param forceScreenshotFlag 是否强制截图，如果为null则不会截图
     */
    public static void notifyLogUpload(int channel, String key, String screenshotFilePath, Boolean forceScreenshotFlag, final int requestCode) {
        // BEGIN is always sent first, even when the checks below end the run at once with
        // COMPLETE.
        new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_BEGIN).invoke();
        final UploadManager uploadManager = UploadManager.getInstance();
        if (uploadManager == null || Cuckoo.staticInfoCollect == null) {
            new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_COMPLETE).invoke(true);
            return;
        }

        // A null flag counts as false.
        final boolean forceScreenshot = (forceScreenshotFlag == null ? false : forceScreenshotFlag);
        Cuckoo.staticInfoCollect.setChannel(channel);
        uploadManager.getId(Cuckoo.staticInfoCollect.getStaticInfo(key), new UploadManager.TrackIdCallBack() {
            @Override
            public void onSuccess(final String trackId) {
                new LogUploadRouteCallback(requestCode, PROCESS_CREATE_TRACK_ID)
                        .success(true)
                        .trackId(trackId)
                        .invoke();

                //log截图
                if (!TextUtils.isEmpty(screenshotFilePath)) {
                    // Two pending uploads: the screenshot and the log files; each sends exactly
                    // one countdown message when it ends.
                    initLogUploadCount(requestCode, 2);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the
                    // bitmap's memory.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    final Bitmap screenshotBitmap = CommonUtils.getBitMBitmap(screenshotFilePath, options);

                    uploadScreenshot(uploadManager, trackId, requestCode, screenshotBitmap);
                } else if (forceScreenshot) {
                    // Same two pending uploads; here the screenshot is captured from the current
                    // activity instead of read from a file.
                    initLogUploadCount(requestCode, 2);

                    CaptureManager captureManager = new CaptureManager();
                    captureManager.lowVersionCapture(Cuckoo.getCurrentActivity(), new CaptureListener() {
                        @Override
                        public void onFinish(Bitmap screenShot) {
                            uploadScreenshot(uploadManager, trackId, requestCode, screenShot);
                        }

                        @Override
                        public void onFail() {
                            new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_SCREENSHOT)
                                    .success(false)
                                    .invoke();
                            // A failed capture still counts down, so completion can still fire
                            // once the logs finish.
                            sendLogUploadCountMessage(requestCode);
                        }
                    });
                } else {
                    // Only the log-file upload is pending.
                    initLogUploadCount(requestCode, 1);
                }

                // Starts in every branch, after the counter is set, so its countdown always has a
                // count to reduce.
                uploadManager.notifyUploadLog(true, trackId, new UploadManager.UploadZipCallBack() {
                    @Override
                    public void onSuccess() {
                        new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_LOG_FILES).success(true).invoke();
                        sendLogUploadCountMessage(requestCode);
                    }

                    @Override
                    public void onFailed() {
                        new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_LOG_FILES).success(false).invoke();
                        sendLogUploadCountMessage(requestCode);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // No counter was set for this failure, so COMPLETE is sent directly instead of
                // through the handler.
                new LogUploadRouteCallback(requestCode, PROCESS_CREATE_TRACK_ID).success(false).invoke();
                new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_COMPLETE).invoke(true);
            }
        });
    }

    public static void uploadScreenshot(UploadManager uploadManager, String trackId, final int requestCode, Bitmap screenshotBitmap) {
        uploadManager.uploadScreenshot(trackId, screenshotBitmap, new UploadManager.UploadCallback() {
            @Override
            public void onUploadSuccess(String screenshotUrl) {
                LogUploadRouteCallback callback = new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_SCREENSHOT);
                // An empty URL is reported as a failed screenshot but still counts down.
                if (TextUtils.isEmpty(screenshotUrl)) {
                    callback.success(false);
                } else {
                    callback.success(true).screenshot(screenshotUrl);
                }
                callback.invoke();

                sendLogUploadCountMessage(requestCode);
            }

            @Override
            public void onUploadFailure(Throwable cause) {
                new LogUploadRouteCallback(requestCode, PROCESS_UPLOAD_SCREENSHOT).success(false).invoke();
                sendLogUploadCountMessage(requestCode);
            }
        });
    }

    /**
     * Countdowns go through the handler rather than changing the array directly, so all decrements
     * run on its looper.
     */
    public static void sendLogUploadCountMessage(int requestCode) {
        logUploadCountHandler.sendEmptyMessage(requestCode);
    }
}
