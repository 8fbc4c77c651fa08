/*
 * Collects archived log files and uploads them as zip files, caches them for a later retry, and
 * reports crash counts, track ids and screenshots to the remote service. A single instance is
 * created through getInstance, and its constructor starts everything: it scans the upload
 * directory, retries cached files, reports crash counts, listens for network changes and starts
 * the log thread. notifyUploadLog queues an archive job on that thread, and the job rebuilds a zip
 * and hands it to uploadFile. Any upload that is deferred or fails goes into waitUploadFile, which
 * uploadCacheFiles drains on Wi-Fi.
 */
package com.lanvitor.android.sdk.cuckoo;

import android.accounts.NetworkErrorException;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.lanvitor.android.himekaidou.Himekaidou;
import com.lanvitor.android.himekaidou.HimekaidouConfig;
import com.lanvitor.android.sdk.cuckoo.entity.StaticInfoBean;
import com.lanvitor.android.sdk.cuckoo.entity.TrackIdBean;
import com.lanvitor.android.sdk.cuckoo.entity.UploadFileBean;
import com.lanvitor.android.sdk.cuckoo.entity.UploadScreenShotBean;
import com.lanvitor.android.sdk.cuckoo.net.CuckooService;
import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;
import com.lanvitor.android.sdk.cuckoo.utils.DeviceInfoCollector;
import com.lanvitor.android.sdk.cuckoo.utils.FileUtils;
import com.lanvitor.android.sdk.cuckoo.utils.LogUploadUtils;
import com.lanvitor.android.sdk.cuckoo.utils.NetworkChangeReceiver;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;
import com.lanvitor.android.sdk.cuckoo.utils.ThreadPoolUtil;
import com.lanvitor.android.sdk.cuckoo.utils.UploadLogThread;
import com.lanvitor.android.sdk.hototogisu.HototogisuSdk;
import com.lanvitor.android.sdk.hototogisu.interfaces.ArchiveListener;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public final class UploadManager {


    public final static String UPLOAD_URL_DEV
      = "http://cuckoo-dev.internal.example";
    public static final String UPLOAD_URL_TEST
      = "http://cuckoo-test.internal.example ";
    public static final String UPLOAD_URL_PREPUBLIC
      = "http://cuckoo-pre.internal.example";
    public static final String UPLOAD_URL_LOCAL = "http://cuckoo.internal.example";
    public static final String UPLOAD_URL_PROD = "https://upload-service.example";

    public static final String H5_URL_DEV = "http://f2e.dev.example";
    public static final String H5_URL_PRE = "https://f2e.prepub.example";
    public static final String H5_URL_PROD = "https://f2e-assets.example";

    /**
     * Not final and not set here; it must be assigned before the first getInstance call, because
     * the constructor calls select() on it to choose the Himekaidou config.
     */
    public static BaseUrlSelector BASE_URL_SELECTOR;

    public static final BaseUrlSelector H5_URL_SELECTOR = new BaseUrlSelector.Builder()
      .setProdUrl(H5_URL_PROD)
      .setPreUrl(H5_URL_PRE)
      .setTestUrl(H5_URL_DEV)
      .setDevUrl(H5_URL_DEV)
      .build();

    /**
     * Shared by the caller's thread, the upload pool and the network callback, so it is wrapped in
     * a synchronized set. Any iteration over it must hold its lock, as uploadCacheFiles does.
     */
    public Set<File> waitUploadFile = Collections.synchronizedSet(new ArraySet<File>());

    public static final int NETWORK_SUCCESS         = 200;
    /**
     * Set only by init, after getInstance has returned, so it is still 0 while the constructor
     * runs.
     */
    public static       long uploadThreshold;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final long DEFAULT_UPLOAD_THRESHOLD = 5 * 1024 * 1024; // 默认门限：5MB

    public String preTrackId;

    public UploadLogThread uploadLogThread;

    /**
     * Instance field initializers run before this body wherever they are declared, so service,
     * mCacheLogQueue and waitUploadFile are ready here. scanCache has to come before
     * uploadCacheFiles, otherwise there is nothing to retry.
     */
    public UploadManager() {
        scanCache();
        uploadCacheFiles();
        uploadCrashCount();
        addNetWorkChangeListener();

        // The thread reads the same queue that notifyUploadLog appends to.
        uploadLogThread = new UploadLogThread(mCacheLogQueue);
        uploadLogThread.start();
        preTrackId = LogUploadUtils.readLastTrackId();


        HimekaidouConfig config;
        // A plain string comparison: only an exact match with UPLOAD_URL_PROD selects the first
        // config.
        if (BASE_URL_SELECTOR.select().equals(UPLOAD_URL_PROD)) {
            config = new HimekaidouConfig.Builder()
              .setStsServer("https://himekaidou-lite.corp.example" +
                "/aliyun_oss/private-bucket/web_sts_token")
              .setBucketName("private-bucket")
              .setEndpoint("https://oss-cn-hangzhou.aliyuncs.com")
              .build();
        } else {
            config = HimekaidouConfig.getImgConfig();
        }
        himekaidou = new Himekaidou(config);


    }

    /**
     * Each change that reports the state "WIFI" (in any case) starts another cache upload, so
     * deferred files are retried whenever Wi-Fi returns.
     */
    private void addNetWorkChangeListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.setNetWorkChangeListener(new NetworkChangeReceiver.NetWorkChangeListener() {
            @Override public void onNetWorkChange(String state) {
                if ("WIFI".equalsIgnoreCase(state)) {
                    uploadCacheFiles();
                }
            }
        });
        Cuckoo.getApplication().registerReceiver(receiver, filter);
    }

    /**
     * The upload paths use this as their Wi-Fi gate. It passes only when getNetType reports 1.
     */
    private boolean checkIsWifi() {
        int netType = DeviceInfoCollector.getNetType(Cuckoo.getApplication());
        return netType == 1;
    }

    private String getExceptionInfo(Exception e) {
        if (e == null) {
            return "null";
        }
        return e.toString() + "   cause : " + e.getCause();
    }

    private String getFileInfo(File file) {
        if (file == null) {
            return "file is null";
        }
        // Integer division by 1000, so 2,500,000 bytes is logged as "2500kb".
        return "fileName : " + file.getName() + "   fileSize : " + file.length() / 1000 + "kb";
    }

    /**
     * Merges the unzipped entries, grouped by key, into one file per key named [key].csv.txt in
     * the upload directory. Returns null for an empty map and an empty list when every key fails.
     */
    private List<File> integrationFile(Map<String, List<File>> map) {
        if (!map.isEmpty()) {
            List<File> uploadFiles = new ArrayList<>();
            for (String key : map.keySet()) {
                List<File> files = map.get(key);
                if (!files.isEmpty()) {
                    String fileName = LogUploadUtils.UPLOAD_PATH + File.separator + "[" + key
                      + "].csv.txt";
                    // A single file is only renamed; if renameTo fails, that key is left out of
                    // the result.
                    if (files.size() == 1) {
                        if (files.get(0).renameTo(new File(fileName))) {
                            uploadFiles.add(new File(fileName));
                        }

                        continue;
                    }
                    // Several files are sorted before they are joined into one. If the join
                    // fails, that key adds nothing to the result.
                    FileUtils.sortFiles(files);
                    File combined = FileUtils.combineFiles(files, fileName);
                    if (combined.exists()) {
                        uploadFiles.add(combined);
                    }
                }
            }
            return uploadFiles;
        }
        return null;
    }

    /**
     * Adds every entry in the directory, directories included. uploadCacheFiles later skips
     * anything that is not a regular file.
     */
    private void scanCache() {
        File pathFile = new File(LogUploadUtils.UPLOAD_PATH);
        if (pathFile.exists() && pathFile.isDirectory()) {
            Collections.addAll(waitUploadFile, pathFile.listFiles());
        }
    }

    private void uploadCacheFiles() {
        // Checked once before scheduling and again inside the task, since the network or the set
        // can change during the 50 ms delay.
        if (!checkIsWifi() || waitUploadFile.size() == 0) {
            return;
        }
        ThreadPoolUtil.UPLOAD.executeDelayed(new Runnable() {
            @Override public void run() {
                if (!checkIsWifi() || waitUploadFile.size() == 0) {
                    return;
                }

                List<File> pending;
                // Copying under the set's lock lets the loop run without holding it while network
                // calls block.
                synchronized (waitUploadFile) {
                    pending = new ArrayList<>(waitUploadFile);
                }
                for (Iterator<File> iterator = pending.iterator(); iterator.hasNext(); ) {

                    File file = iterator.next();
                    if (!file.exists() || !file.isFile()) {
                        continue;
                    }

                    // Files whose names do not match the cuckoo_ pattern have no track id. They
                    // are skipped and stay in the set.
                    String trackId = getId(file.getName());
                    if (trackId == null) {
                        continue;
                    }

                    // An empty zip is not worth sending, so it is deleted but left in the set.
                    // Later passes skip it because it no longer exists.
                    if (file.length() == 0) {
                        CommonUtils.log("删除zip文件： " + getFileInfo(file));
                        file.delete();
                        continue;
                    }

                    // Taking the file out of the set here keeps another pass from uploading it too.
                    if (!waitUploadFile.remove(file)) {
                        continue;
                    }

                    // The form part streams the file itself, named by its on-disk name, as
                    // application/zip.
                    MultipartBody.Part cuckooIdentification
                      = MultipartBody.Part.createFormData("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/zip"), file));
                    try {
                        Call<StdResponse<Void>> voidCall = service.uploadFile(
                          trackId, cuckooIdentification);
                        // A blocking call, which is acceptable because this runs on the upload
                        // pool rather than the caller's thread.
                        Response<StdResponse<Void>> response = voidCall.execute();
                        // Only an HTTP 200 keeps the file out of the set. Any other outcome puts
                        // it back for the next Wi-Fi change.
                        if (response.code() == NETWORK_SUCCESS) {
                            CommonUtils.log("缓存日志上传成功：" + getFileInfo(file));
                            FileUtils.deleteFile(file);
                            // This removes the file only from the local copy; the shared set
                            // already lost it above.
                            iterator.remove();
                        } else {
                            CommonUtils.log("缓存日志上传失败：" + file.getName());
                            waitUploadFile.add(file);
                        }
                    } catch (IOException e) {
                        // An IOException is treated like a non-200 response: the file goes back
                        // into the set.
                        e.printStackTrace();
                        CommonUtils.log(
                          "缓存日志上传失败：" + getFileInfo(file) + " 错误原因：" + getExceptionInfo(
                            e));
                        waitUploadFile.add(file);
                    }
                }
            }
        }, 50L);
    }

    /**
     * Double-checked locking; the volatile instance field makes the published object visible to
     * other threads.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Call this before any upload, since uploadFile compares sizes with uploadThreshold. Until
     * then the threshold is 0, so any non-empty manual upload off Wi-Fi is deferred.
     */
    public static void init() {
        getInstance();
        uploadThreshold = Cuckoo.extraInfo.getUploadThreshold();
    }

    /**
     * 获取上次崩溃信息并上传
     */
    private void uploadCrashCount() {
        String appName = Cuckoo.getInfoProvider().provideAppName();
        String appVersion = Cuckoo.getInfoProvider().provideAppVersion();
        String bundleId = Cuckoo.getInfoProvider().provideBundleId();
        int crashCount = SpManager.getInstance().getAppCrashCount();
        int appLauncherCount = SpManager.getInstance().getAppLauncherCount();
        // Sends a report once there have been 10 launches or at least one crash. For example, 3
        // launches with 0 crashes sends nothing, while 3 launches with 1 crash sends.
        if (appLauncherCount < 10 && crashCount < 1) {
            return;
        }
        service
          .uploadCrash(appName, appVersion, bundleId, crashCount, appLauncherCount)
          .enqueue(new Callback<StdResponse<Void>>() {
              @Override
              public void onResponse(@NonNull Call<StdResponse<Void>> call,
                                     @NonNull Response<StdResponse<Void>> response) {
                  // Both counters are reset only after a 200, so a failed report is sent again
                  // with the counts that have built up since.
                  if (response.code() == NETWORK_SUCCESS) {
                      SpManager.getInstance().setAppCrashCount(0);
                      SpManager.getInstance().setAppLauncherCount(0);
                  }
              }

              @Override
              public void onFailure(@NonNull Call<StdResponse<Void>> call,
                                    @NonNull Throwable t) {

              }
          });
    }

    /**
     * Uses the static info collected for an empty key.
     */
    public void getId(final TrackIdCallBack trackIdCallBack) {
        getId(Cuckoo.staticInfoCollect.getStaticInfo(""), trackIdCallBack);
    }

    public void getId(StaticInfoBean info, final TrackIdCallBack trackIdCallBack) {
        service.getTrackIdWithInfo(info).enqueue(new Callback<StdResponse<TrackIdBean>>() {
            @Override public void onResponse(@NonNull Call<StdResponse<TrackIdBean>> call,
                                             @NonNull Response<StdResponse<TrackIdBean>> response) {
                if (response.code() == NETWORK_SUCCESS) {
                    StdResponse<TrackIdBean> body = response.body();

                    // A response with no body still counts as success and yields an empty track
                    // id.
                    String trackId = "";
                    if (body != null) {
                        trackId = body.getData().getTrackId();
                    }

                    // The callback runs before preTrackId and the stored id change, so code inside
                    // onSuccess still sees the previous id.
                    trackIdCallBack.onSuccess(trackId);
                    // The id is persisted so that the next constructor can restore it through
                    // readLastTrackId.
                    preTrackId = trackId;
                    LogUploadUtils.writeTrackId(trackId);
                } else {
                    trackIdCallBack.onError(
                      new NetworkErrorException("网络请求失败,code为：" + response.code()));
                }
            }

            @Override public void onFailure(@NonNull Call<StdResponse<TrackIdBean>> call,
                                            @NonNull Throwable t) {
                trackIdCallBack.onError(new NetworkErrorException(t));
            }
        });
    }

    public String getPreTrackId() {
        return preTrackId;
    }

    public void notifyUploadLog(boolean autoUpload, String name) {
        notifyUploadLog(autoUpload, name, null);
    }

    public void uploadFile(File file) {
        uploadFile(file, false, null);
    }

    /**
     * Only builds the request; the returned Call is not run here, so the caller must execute or
     * enqueue it.
     */
    public Call<StdResponse<UploadFileBean>> uploadScreenshot(String name, Bitmap bitmap) {
        MultipartBody.Part uploadFile
          = MultipartBody.Part.createFormData(
          "file",
          name + "_screenshot.png",
          RequestBody.create(MediaType.parse("image/png"),
            CommonUtils.bm2byte(bitmap))
        );
        return service.uploadScreenshot(name, uploadFile);
    }

    public interface TrackIdCallBack {
        void onSuccess(String trackId);

        void onError(Exception e);
    }

    public interface UploadZipCallBack {
        void onSuccess();

        void onFailed();
    }

    public ConcurrentLinkedQueue<UploadLogThread.AbstractCallBackRunnable> mCacheLogQueue = new ConcurrentLinkedQueue<>();
    public final CuckooService service = NetworkSdk.getService(CuckooService.class);

    /**
     * Does no archiving on the caller's thread. It only queues a job and wakes the log thread,
     * which runs the queued jobs.
     */
    public void notifyUploadLog(boolean autoUpload, String name, UploadZipCallBack callBack) {
        UploadLogThread.AbstractCallBackRunnable notifyArchiveRunnable
          = uploadLogThread.new AbstractCallBackRunnable() {
            @Override public void run() {
                HototogisuSdk.notifyArchive(new ArchiveListener() {
                    @Override public void archiveFinished(String zipName) {
                        // name becomes part of the zip name cuckoo_<name>.zip. uploadFile can find
                        // a track id in that name only when it matches the eight-character pattern
                        // in getId.
                        CommonUtils.log("trackId:" + name);

                        FileUtils.createOrExistsDir(LogUploadUtils.UPLOAD_PATH);

                        HashMap<String, List<File>> map = new HashMap<>();
                        // unzip fills the map with the extracted files, grouped by key, which
                        // integrationFile then merges.
                        FileUtils.unzip( zipName, LogUploadUtils.UPLOAD_PATH, map);
                        List<File> integrationFiles = integrationFile(map);

                        File newZipFile = FileUtils.zip(LogUploadUtils.UPLOAD_PATH,
                          "cuckoo_" + name + ".zip", integrationFiles);
                        if (newZipFile.exists() && newZipFile.isFile()) {
                            // Goes through the singleton rather than this instance; both refer to
                            // the same object once getInstance has returned.
                            UploadManager.getInstance().uploadFile(newZipFile, autoUpload, callBack);
                        } else {
                            CommonUtils.log("日志归档打包失败");
                        }
                        // Runs on both branches. uploadFile only dispatches to the upload pool, so
                        // the job finishes without waiting for the network result.
                        notifyFinish();
                    }
                });
            }
        };

        mCacheLogQueue.add(notifyArchiveRunnable);
        uploadLogThread.notifyRun();
    }

    /**
     * Upload gate: unless autoUpload is set, a file larger than uploadThreshold is sent only on
     * Wi-Fi. With the 5 MiB default, a 6 MiB manual upload on mobile data is cached and reported
     * as failed, while a 4 MiB one is sent at once.
     */
    public void uploadFile(final File zipFile,
                           final boolean autoUpload,
                           final UploadZipCallBack callBack) {
        // A missing, non-regular or empty file returns silently, and the callback is not told.
        if (!(zipFile.exists() && zipFile.isFile()) || zipFile.length() <= 0) {
            return;
        }

        if (!autoUpload && zipFile.length() > uploadThreshold && !checkIsWifi()) {
            CommonUtils.log("不符合上传网络条件,添加到缓存队列");
            waitUploadFile.add(zipFile);
            if (callBack != null) {
                callBack.onFailed();
            }
            return;
        }

        ThreadPoolUtil.UPLOAD.execute(new Runnable() {
            @Override public void run() {
                if (!(zipFile.exists() && zipFile.isFile())) {
                    return;
                }
                // The same rule as the check above, written the other way round and repeated after
                // the pool hands over the task, in case the network changed meanwhile.
                if (!(autoUpload
                  || zipFile.length() <= uploadThreshold || checkIsWifi())) {
                    CommonUtils.log("不符合上传网络条件,添加到缓存队列");
                    waitUploadFile.add(zipFile);
                    if (callBack != null) {
                        callBack.onFailed();
                    }
                    return;
                }

                String trackId = getId(zipFile.getName());
                // A name with no track id fails without being cached, because a cache retry would
                // skip it for the same reason.
                if (trackId == null) {
                    CommonUtils.log("上传失败" + zipFile.getName() + " 错误原因: trackId获取失败");
                    if (callBack != null) {
                        callBack.onFailed();
                    }
                    return;
                }

                MultipartBody.Part cuckooIdentification
                  = MultipartBody.Part.createFormData("file", zipFile.getName(),
                    RequestBody.create(MediaType.parse("application/zip"), zipFile));

                try {
                    Call<StdResponse<Void>> voidCall = service
                      .uploadFile(trackId, cuckooIdentification);
                    Response<StdResponse<Void>> response = voidCall.execute();
                    if (response.code() == NETWORK_SUCCESS) {
                        CommonUtils.log("上传成功: " + getFileInfo(zipFile));
                        // The zip is deleted only after a 200. Every other outcome keeps it on
                        // disk and adds it to waitUploadFile.
                        FileUtils.deleteFile(zipFile);
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } else {
                        CommonUtils.log("上传失败: " + getFileInfo(zipFile));
                        waitUploadFile.add(zipFile);
                        if (callBack != null) {
                            callBack.onFailed();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtils.log(
                      "上传失败: " + getFileInfo(zipFile) + " 错误原因: " + getExceptionInfo(e));
                    waitUploadFile.add(zipFile);
                    if (callBack != null) {
                        callBack.onFailed();
                    }
                }
            }
        });
    }

    public static volatile UploadManager instance;


    @Nullable
    private String getId(String zipFileName) {
        return CommonUtils.getSubUtilSimple(zipFileName, "cuckoo_(\\w{8}).zip");
    }

    public interface UploadCallback {
        void onUploadSuccess(String downloadPath);

        void onUploadFailure(Throwable throwable);
    }


    public Himekaidou himekaidou;

    /**
     * 上传截图
     *
     * @param trackId  唯一标识 trackId
     * @param bitmap   bitmap
     * @param callback 回调
     */
    public void uploadScreenshot(final String trackId, Bitmap bitmap,
                                 final UploadCallback callback) {
        // Two steps: the PNG bytes first go to Himekaidou under /cuckoo/<trackId>_screenshot.png,
        // and only after that succeeds is the returned download path reported to the service
        // together with the track id.
        himekaidou.uploadFile(CommonUtils.bm2byte(bitmap), null,
          "/cuckoo/" + trackId + "_screenshot.png", new com.lanvitor.android.himekaidou.Callback<String>() {
              @Override public void onSuccess(final String downloadPath) {
                  UploadScreenShotBean shotBean = new UploadScreenShotBean();
                  shotBean.setTrackId(trackId);
                  shotBean.setScreenshotUrl(downloadPath);
                  service.uploadScreenshot(shotBean).enqueue(new Callback<StdResponse<Void>>() {
                      @Override public void onResponse(Call<StdResponse<Void>> call, Response<StdResponse<Void>> response) {
                          // The callback may be null, and then both outcomes are dropped. Success
                          // requires an HTTP 200 from the report call, not just the file upload.
                          if (callback != null) {
                              if (response.code() == NETWORK_SUCCESS) {
                                  callback.onUploadSuccess(downloadPath);
                              } else {
                                  callback.onUploadFailure(new NetworkErrorException(
                                    "网络请求失败,code为：" + response.code()));
                              }
                          }
                      }

                      @Override public void onFailure(Call<StdResponse<Void>> call, Throwable t) {
                          if (callback != null) {
                              callback.onUploadFailure(t);
                          }
                      }
                  });
              }

              // A failed file upload skips the report call altogether.
              @Override public void onFailure(Exception e) {
                  if (callback != null) {
                      callback.onUploadFailure(e);
                  }
              }
          });
    }

}
