/*
 * Records uncaught exceptions from any thread: it commits a crash record at once, saves a
 * static-info snapshot and a screenshot path in SpManager, and counts the crash. It then hands the
 * exception to the handler that was installed before, or kills the process when there was none.
 * initCollect must run to install this handler. uploadLogIfCrash later reads the saved snapshot
 * and, once a track id is obtained, archives logs and uploads the screenshot and the renamed zip,
 * reporting each result through CommonUploadCallBackWrapper. The snapshot is cleared only after a
 * track id arrives, so a failed request keeps the crash pending.
 */
package com.lanvitor.android.sdk.cuckoo.collect.plugin;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.MainThread;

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

public class CuckooExceptionHandler extends BasePlugin implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built handler
     * to other threads.
     */
    public static volatile CuckooExceptionHandler instance;
    /**
     * Holds the handler found at install time, so the crash still follows its earlier handling
     * after being recorded here.
     */
    public Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    /**
     * Guards the stored crash counter. It is 0 outside uncaughtException, and is 1 only between
     * counting and delegating or exiting.
     */
    public int tempCrashCount = 0;

    public CuckooExceptionHandler(Application application) {
        super(application);
    }

    /**
     * The lock is taken only while no instance exists. The application argument matters only on
     * the first call; later calls return the existing handler.
     */
    public static CuckooExceptionHandler getInstance(Application application) {
        if (instance == null) {
            synchronized (CuckooExceptionHandler.class) {
                if (instance == null) {
                    instance = new CuckooExceptionHandler(application);
                }
            }
        }
        return instance;
    }

    @Override
    public PluginConfig getPluginConfig() {
        return new PluginConfig("crash")
                .setLogLevel(1);
    }

    @MainThread
    public void initCollect() {
        // The previous default is read before this handler replaces it. Reading it afterwards
        // would return this handler and make it delegate to itself.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        try {
            CommonUtils.log("uncaughtException  "+e.toString());
            ExceptionBean exceptionBean = new ExceptionBean();
            exceptionBean.setDetails(new ExtractExceptionInfoTool().getStackTraceInfo(e));
            // Cause is the first stack frame of the root cause. If that frame array is empty, the
            // indexing throws; the catch prints it, and the finally block still counts and
            // forwards the crash.
            exceptionBean.setCause(new ExtractExceptionInfoTool().getCause(e).getStackTrace()[0].toString());
            exceptionBean.setType((new ExtractExceptionInfoTool()).getCause(e).getClass().getName());
            exceptionBean.setThreadId("Thread " + t.getId());
            exceptionBean.setThreadName(t.getName());
            exceptionBean.setCrashTime(System.currentTimeMillis());
            // The commit comes first, so a failure while saving the snapshot or the screenshot
            // does not lose the committed record.
            commitManager.commitDataOnMainThread(exceptionBean,getPluginConfig());
            saveStaticInfo(exceptionBean.getType());
            saveCrashPicture();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Each pass normally raises the stored count by one, for example from 4 to 5. The
            // increment is skipped only while another call sits between this point and the reset
            // below.
            if (tempCrashCount == 0) {
                tempCrashCount += 1;
                int number = SpManager.getInstance().getAppCrashCount();
                SpManager.getInstance().setAppCrashCount(number + 1);
            }
            // The guard is reset before delegating, so it is back at 0 whether or not the earlier
            // handler returns. That handler receives the original thread and throwable.
            if (defaultUncaughtExceptionHandler != null) {
                tempCrashCount = 0;
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            } else {
                // With no earlier handler, the process is ended here.
                exitApp();
            }
        }
    }

    /**
     * Nothing is buffered, since crash data is committed directly in uncaughtException.
     */
    @Override
    public void notifyCommitData() {
    }

    /**
     * Resets the guard, kills this process by its own pid, and then calls System.exit(1) as a
     * second way to end it.
     */
    private void exitApp() {
        tempCrashCount = 0;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Captures the current activity. On success the bitmap is saved under CRASH_DIR and its path
     * is stored; onFail keeps the previous path.
     */
    private void saveCrashPicture() {
        CaptureManager manager=new CaptureManager();
        manager.lowVersionCapture(Cuckoo.getCurrentActivity(), new CaptureListener() {
            @Override
            public void onFinish(Bitmap bitmap) {
                String crashPicturePath= FileUtils.saveBitmap(LogUploadUtils.CRASH_DIR,bitmap);
                SpManager manager = SpManager.getInstance();
                manager.setCrashPicture(crashPicturePath);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void saveStaticInfo(String type) {
        // Channel 2 is set on the shared staticInfoCollect before the snapshot is taken; the ANR
        // handler sets 3 on the same object.
        Cuckoo.staticInfoCollect.setChannel(2);
        StaticInfoBean staticInfoBean = Cuckoo.staticInfoCollect.getStaticInfo(type);
        SpManager manager = SpManager.getInstance();
        // uploadLogIfCrash treats a non-null stored snapshot as a pending crash upload.
        manager.setCrashStaticInfo(staticInfoBean);
    }

    /**
     * 检测是否有崩溃日志
     */
    public void uploadLogIfCrash(CommonUploadCallBack callBack) {
        final SpManager manager = SpManager.getInstance();
        final StaticInfoBean staticInfoBean = manager.getCrashStaticInfo();
        final CommonUploadCallBackWrapper callBackWrapper=new CommonUploadCallBackWrapper (callBack);
        // With no stored snapshot, nothing runs and no callback method is called.
        if (staticInfoBean != null) {
            CommonUtils.log("检测到有崩溃日志，开始上传");
            final UploadManager uploadManager = UploadManager.getInstance();
            uploadManager.getId(staticInfoBean, new UploadManager.TrackIdCallBack() {
                @Override
                public void onSuccess(final String trackId) {
                    // The snapshot is cleared only on success, so a failed getId leaves the crash
                    // pending for the next call.
                    manager.setCrashStaticInfo(null);
                    HototogisuSdk.notifyArchive(new ArchiveListener() {
                        @Override
                        public void archiveFinished(String zipPath) {
                            callBackWrapper.sendTrackId(trackId);

                            String crashPicturePath = manager.getCrashPicture();
                            // The path is reset and the file deleted after decoding, so a
                            // screenshot is never sent twice.
                            manager.setCrashPicture("");
                            BitmapFactory.Options opts=new BitmapFactory.Options();
                            // RGB_565 takes two bytes per pixel, half of ARGB_8888.
                            opts.inPreferredConfig= Bitmap.Config.RGB_565;
                            Bitmap crashBitmap =  CommonUtils.getBitMBitmap(crashPicturePath,opts);
                            FileUtils.deleteFile(crashPicturePath);
                            if (crashBitmap != null) {
                                uploadManager.uploadScreenshot(trackId, crashBitmap, new UploadManager.UploadCallback() {
                                    @Override
                                    public void onUploadSuccess(String url) {
                                        // An empty or null URL is reported as an empty string, as
                                        // on failure.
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
                                CommonUtils.log("未检测到崩溃截图");
                            }
                            File zipFile = new File(zipPath);
                            FileUtils.createOrExistsDir(LogUploadUtils.UPLOAD_PATH);
                            // For example, track id ab12 yields UPLOAD_PATH/cuckoo_ab12.zip. The
                            // directory is created first because renameTo needs the parent to
                            // exist.
                            String uploadLogPath = LogUploadUtils.UPLOAD_PATH + File.separator + "cuckoo_" + trackId + ".zip";
                            boolean isSuccess = zipFile.renameTo(new File(uploadLogPath));
                            // When the rename fails, no upload runs and sendUploadFile is not
                            // called.
                            if (isSuccess) {
                                uploadManager.uploadFile(new File(uploadLogPath), false, new UploadManager.UploadZipCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        callBackWrapper.sendUploadFile(true);
                                    }

                                    @Override
                                    public void onFailed() {
                                        callBackWrapper.sendUploadFile(false);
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
                    // An empty track id signals failure, and no archive is requested.
                    callBackWrapper.sendTrackId("");
                }
            });
        }
    }

}
