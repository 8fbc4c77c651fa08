/*
 * Watches the main thread for ANRs and turns each report into an ExceptionBean that is committed
 * at once. It also stores a static-info snapshot and a screenshot path in SpManager so that a
 * later uploadLogIfAnr call can send them. initCollect must run first, because it starts the
 * watchdog that calls onAppNotResponding. On the upload side, the saved snapshot is exchanged for
 * a track id, an archive is built, and the screenshot and the renamed zip are uploaded, with each
 * result reported through CommonUploadCallBackWrapper. The stored snapshot acts as the pending
 * flag: it is cleared only once a track id is obtained, so a failed request leaves it for the next
 * call.
 */
package com.lanvitor.android.sdk.cuckoo.collect.plugin;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.lanvitor.android.anrwatchdog.ANRError;
import com.lanvitor.android.anrwatchdog.ANRWatchDog;
import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.UploadManager;
import com.lanvitor.android.sdk.cuckoo.entity.ExceptionBean;
import com.lanvitor.android.sdk.cuckoo.entity.StaticInfoBean;
import com.lanvitor.android.sdk.cuckoo.interfaces.CommonUploadCallBack;
import com.lanvitor.android.sdk.cuckoo.trigger.capture.CaptureListener;
import com.lanvitor.android.sdk.cuckoo.trigger.capture.CaptureManager;
import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;
import com.lanvitor.android.sdk.cuckoo.utils.ExtractExceptionInfoTool;
import com.lanvitor.android.sdk.cuckoo.utils.FileUtils;
import com.lanvitor.android.sdk.cuckoo.utils.LogUploadUtils;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;
import com.lanvitor.android.sdk.hototogisu.HototogisuSdk;
import com.lanvitor.android.sdk.hototogisu.collect.BasePlugin;
import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;
import com.lanvitor.android.sdk.hototogisu.interfaces.ArchiveListener;

import java.io.File;

public class CuckooAnrHandler extends BasePlugin implements ANRWatchDog.ANRListener {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built handler
     * to other threads.
     */
    public static volatile CuckooAnrHandler instance;
    public ANRWatchDog anrWatchDog;

    public CuckooAnrHandler(Application application) {
        super(application);
    }

    /**
     * Double-checked locking takes the lock only while no instance exists. The application
     * argument matters only on the first call; later calls return the existing handler whatever
     * they pass.
     */
    public static CuckooAnrHandler getInstance(Application application) {
        if (instance == null) {
            synchronized (CuckooAnrHandler.class) {
                if (instance == null) {
                    instance = new CuckooAnrHandler(application);
                }
            }
        }
        return instance;
    }

    @Override
    public PluginConfig getPluginConfig() {
        return new PluginConfig("ANR")
                .setLogLevel(1);
    }

    /**
     * The watchdog is given 10000 and this handler as listener before start, so any report it
     * makes reaches onAppNotResponding. A second call builds and starts another watchdog and
     * replaces the field.
     */
    @MainThread
    public void initCollect() {
        anrWatchDog = new ANRWatchDog(10000);
        anrWatchDog.setANRListener(this);
        anrWatchDog.start();
    }

    /**
     * Nothing is buffered here, since ANR data is committed directly in onAppNotResponding.
     */
    @Override
    public void notifyCommitData() {
    }

    @Override
    public void onAppNotResponding(ANRError error) {
        CommonUtils.log("onAppNotResponding================");
        try {
            // Thread id and name are taken from the main looper's thread rather than the calling
            // thread, because the reported stall is on the main thread.
            Thread dumpThread = Looper.getMainLooper().getThread();
            ExceptionBean exceptionBean = new ExceptionBean();
            exceptionBean.setDetails(new ExtractExceptionInfoTool().getStackTraceInfo(error));
            exceptionBean.setCause(error.getMessage());
            // The type is the class name of the cause found by ExtractExceptionInfoTool. It is
            // reused below as the key for the static-info snapshot.
            exceptionBean.setType((new ExtractExceptionInfoTool()).getCause(error).getClass().getName());
            exceptionBean.setThreadId("Thread " + dumpThread.getId());
            exceptionBean.setThreadName(dumpThread.getName());
            exceptionBean.setCrashTime(System.currentTimeMillis());

            // The commit comes before the snapshot and the screenshot, so a failure in either
            // later step still leaves the record committed. An Exception from any step is only
            // printed and never rethrown to the watchdog.
            commitManager.commitDataOnMainThread(exceptionBean,getPluginConfig());
            saveAnrStaticInfo(exceptionBean.getType());
            saveAnrPicture();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the current activity. On success the bitmap is written under ANR_DIR and its path
     * is stored in SpManager; onFail leaves whatever path was stored before.
     */
    private void saveAnrPicture() {
        CaptureManager captureManager=new CaptureManager();
        captureManager.lowVersionCapture(Cuckoo.getCurrentActivity(), new CaptureListener() {
            @Override
            public void onFinish(Bitmap bitmap) {
                String anrPicturePath= FileUtils.saveBitmap(LogUploadUtils.ANR_DIR,bitmap);
                SpManager manager = SpManager.getInstance();
                manager.setAnrPicture(anrPicturePath);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void saveAnrStaticInfo(String type) {
        // Channel 3 is set on the shared staticInfoCollect before getStaticInfo, so the snapshot
        // carries that channel; the crash handler sets 2 on the same object.
        Cuckoo.staticInfoCollect.setChannel(3);
        StaticInfoBean staticInfoBean = Cuckoo.staticInfoCollect.getStaticInfo(type);
        SpManager manager = SpManager.getInstance();
        // This stored snapshot is what uploadLogIfAnr checks to decide whether an ANR upload is
        // pending.
        manager.setAnrStaticInfo(staticInfoBean);
    }

    /**
     * 检测是否有ANR日志，有则上传
     */
    public void uploadLogIfAnr(CommonUploadCallBack callBack) {
        final SpManager manager = SpManager.getInstance();
        final StaticInfoBean staticInfoBean = manager.getAnrStaticInfo();
        final CommonUploadCallBackWrapper callBackWrapper=new CommonUploadCallBackWrapper (callBack);
        // With no stored snapshot the method returns without calling any callback method.
        if (staticInfoBean != null) {
            CommonUtils.log("检测到有ANR日志，开始上传");
            final UploadManager uploadManager = UploadManager.getInstance();
            uploadManager.getId(staticInfoBean, new UploadManager.TrackIdCallBack() {
                @Override
                public void onSuccess(final String trackId) {
                    // The snapshot is cleared only after a track id arrives, so a failed getId
                    // keeps it for a retry on the next call.
                    manager.setAnrStaticInfo(null);
                    HototogisuSdk.notifyArchive(new ArchiveListener() {
                        @Override
                        public void archiveFinished(String zipPath) {

                            callBackWrapper.sendTrackId(trackId);

                            // The stored path is read and then reset to an empty string, and the
                            // file is deleted after decoding, so each screenshot is offered for
                            // upload at most once.
                            String anrPicturePath = manager.getAnrPicture();
                            manager.setAnrPicture("");
                            BitmapFactory.Options opts=new BitmapFactory.Options();
                            // RGB_565 uses two bytes per pixel instead of four, which halves the
                            // memory of the decoded bitmap.
                            opts.inPreferredConfig= Bitmap.Config.RGB_565;
                            Bitmap anrBitMap =  CommonUtils.getBitMBitmap(anrPicturePath,opts);
                            FileUtils.deleteFile(anrPicturePath);
                            if (anrBitMap != null) {
                                uploadManager.uploadScreenshot(trackId, anrBitMap, new UploadManager.UploadCallback() {
                                    @Override
                                    public void onUploadSuccess(String url) {
                                        // A null or empty URL is reported as an empty string, the
                                        // same value that is sent on failure.
                                        if (TextUtils.isEmpty(url)) {
                                            callBackWrapper.sendScreenshot("");
                                        } else {
                                            callBackWrapper.sendScreenshot(url);
                                        }
                                    }

                                    @Override
                                    public void onUploadFailure(Throwable e) {
                                        callBackWrapper.sendScreenshot("");
                                    }
                                });
                            } else {
                                CommonUtils.log("未检测到ANR截图");
                            }

                            File zipFile = new File(zipPath);
                            FileUtils.createOrExistsDir(LogUploadUtils.UPLOAD_PATH);
                            // The archive is moved into UPLOAD_PATH with the track id in its name;
                            // for example, track id ab12 gives cuckoo_ab12.zip. The directory is
                            // made first because renameTo does not create missing parents.
                            String uploadLogPath = LogUploadUtils.UPLOAD_PATH + File.separator + "cuckoo_" + trackId + ".zip";
                            boolean isSuccess = zipFile.renameTo(new File(uploadLogPath));
                            // If the rename fails, the upload is skipped and sendUploadFile is
                            // never called; only a log line is written.
                            if (isSuccess) {
                                uploadManager.uploadFile(new File(uploadLogPath), false, new UploadManager.UploadZipCallBack() {
                                    @Override
                                    public void onFailed() {
                                        callBackWrapper.sendUploadFile(false);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        callBackWrapper.sendUploadFile(true);
                                    }
                                });
                            } else {
                                CommonUtils.log("日志重命名失败");
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    // An empty track id tells the caller the request failed, and no archive or
                    // upload follows.
                    callBackWrapper.sendTrackId("");
                }
            });
        }
    }
}
