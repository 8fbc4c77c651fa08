/*
 * Runs the splash ad flow. setup keeps the application and config and may start a query at once;
 * querySplashData fetches the splash info on the IO pool, downloads each material into
 * files/splash and saves the reply's toString text in shared preferences, which showSplashScreen
 * parses back with Gson. startSplashScreen parks the activity in sPendingActivity while a query
 * runs and posts SHOW_PENDING after the configured wait, while the query's end runs SHOW_PENDING
 * on the main thread at once, so whichever comes first shows it. setup must come first, since
 * preferences and mediaFile read sApplication.
 */
package com.lanvitor.android.sdk.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.splash.api.PiebridgeApi;
import com.lanvitor.android.sdk.splash.db.DbHelper;
import com.lanvitor.android.sdk.splash.model.SplashScreen;
import com.lanvitor.android.sdk.splash.network.ServiceAccessor;
import com.lanvitor.android.sdk.splash.ui.SplashScreenActivity;
import com.lanvitor.android.sdk.splash.util.Logger;
import com.lanvitor.android.sdk.splash.util.SingleInstanceUtils;
import com.lanvitor.android.sdk.splash.util.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import retrofit2.ext.bean.StdResponse;

/**
 * 闪屏广告：查询并缓存闪屏信息与素材，按展示次数上限挑选后打开 {@link SplashScreenActivity}
 */
public class SplashSDK {
    /**
     * Preferences file and key of the last successful reply; it stays until a later successful
     * query overwrites it.
     */
    public static final String SP_NAME = "lanvitor_splash";
    public static final String KEY_SPLASH_SCREEN = "splashScreen";

    /**
     * Set by setup and read by preferences and mediaFile, so any query or show before setup fails.
     */
    public static Application sApplication;
    public static SplashConfig sSplashConfig;
    // 查询进行中时 startSplashScreen 最多等待 waitRequestTime
    public static volatile boolean sQuerying;
    /**
     * Cleared by SHOW_PENDING before it shows, so a second run of SHOW_PENDING finds null and does
     * nothing.
     */
    public static Activity sPendingActivity;
    /**
     * Shared by the timeout and the query's end so that either can release the parked activity and
     * the other is a no-op.
     */
    public static final Runnable SHOW_PENDING = new Runnable() {
        @Override
        public void run() {
            Activity activity = sPendingActivity;
            sPendingActivity = null;
            if (activity != null) {
                showSplashScreen(activity);
            }
        }
    };

    public static void setup(Application application, SplashConfig config) {
        sApplication = application;
        sSplashConfig = config;
        // With the flag off nothing is fetched until querySplashData is called, and showing uses
        // whatever reply was saved earlier.
        if (config.isEnableInitVerifySplashInfo()) {
            querySplashData(null);
        }
    }

    public static SplashConfig getSplashConfig() {
        return sSplashConfig;
    }

    /**
     * 请求闪屏信息，保存应答并下载其素材；done 在主线程执行
     */
    public static void querySplashData(@Nullable final Runnable done) {
        // Set before the task is queued so a startSplashScreen right after this call already
        // waits.
        sQuerying = true;
        ThreadPoolUtil.IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Synchronous call on the IO thread; body() is null for a non-2xx answer,
                    // which the check below skips.
                    StdResponse<SplashScreen> response = ServiceAccessor.getApi()
                            .getSplashScreenInfo(PiebridgeApi.COMMON_PATH).execute().body();
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        SplashScreen splashScreen = response.getData();
                        // Materials are fetched before the reply is saved; a thrown download error
                        // skips the save, while a failed response is only logged inside download.
                        download(splashScreen.getSplashUrl());
                        if (splashScreen.getSystemSplashes() != null) {
                            for (SplashScreen.SystemSplashesBean bean : splashScreen.getSystemSplashes()) {
                                download(bean.getSplashUrl());
                            }
                        }
                        // apply writes to disk in the background; getString in this process sees
                        // the new value at once.
                        preferences().edit().putString(KEY_SPLASH_SCREEN, splashScreen.toString()).apply();
                    }
                } catch (Exception e) {
                    // Any failure leaves the previously saved reply in use.
                    Logger.d("querySplashData failed: " + e);
                }
                // Posted after success and failure alike, so sQuerying is cleared and a waiting
                // activity is released either way.
                ThreadPoolUtil.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        sQuerying = false;
                        if (done != null) {
                            done.run();
                        }
                        // Cancels the pending timeout so SHOW_PENDING does not fire again, then
                        // shows the parked activity now with the reply just saved.
                        ThreadPoolUtil.HANDLER.removeCallbacks(SHOW_PENDING);
                        SHOW_PENDING.run();
                    }
                });
            }
        });
    }

    /**
     * 展示已缓存的闪屏；没有可展示的闪屏时直接回调 onSplashScreenFinish(null)
     */
    public static void startSplashScreen(Activity activity) {
        if (sQuerying) {
            sPendingActivity = activity;
            // If the query ends first its posted task removes this run; otherwise the splash is
            // shown after waitRequestTime milliseconds from the older cached reply.
            ThreadPoolUtil.HANDLER.postDelayed(SHOW_PENDING, getSplashConfig().getWaitRequestTime());
        } else {
            showSplashScreen(activity);
        }
    }

    private static void showSplashScreen(Activity activity) {
        // With no saved key, fromJson gets null and returns null, so the finish callback runs.
        SplashScreen splashScreen = SingleInstanceUtils.getGsonInstance()
                .fromJson(preferences().getString(KEY_SPLASH_SCREEN, null), SplashScreen.class);
        Intent intent = null;
        if (splashScreen != null && splashScreen.getSystemSplashes() != null) {
            // 运营闪屏按 sort 先后，取第一个未达展示次数上限且素材已下载的
            List<SplashScreen.SystemSplashesBean> splashes = new ArrayList<>(splashScreen.getSystemSplashes());
            Collections.sort(splashes, new Comparator<SplashScreen.SystemSplashesBean>() {
                @Override
                public int compare(SplashScreen.SystemSplashesBean a, SplashScreen.SystemSplashesBean b) {
                    // Ascending: a bean with sort 1 is tried before one with sort 2.
                    return a.getSort() - b.getSort();
                }
            });
            DbHelper dbHelper = DbHelper.getInstance(activity);
            for (SplashScreen.SystemSplashesBean bean : splashes) {
                File file = mediaFile(bean.getSplashUrl());
                if (file != null && file.exists()
                        && dbHelper.queryShowTimes(bean.getId()) < Long.parseLong(bean.getTimes())) {
                    // The count is raised before the activity starts, so every pick counts as one
                    // show.
                    dbHelper.addShowTimes(bean.getId(), 1);
                    intent = splashIntent(activity, file, bean.getCountdown(), bean.getJumplink(), false, null);
                    break;
                }
            }
        }
        // The default splash is the fallback only when no operations splash qualified; it has no
        // show limit and alone carries the user-defined flag and description.
        if (intent == null && splashScreen != null) {
            File file = mediaFile(splashScreen.getSplashUrl());
            if (file != null && file.exists()) {
                intent = splashIntent(activity, file, splashScreen.getCountdown(), splashScreen.getJumplink(),
                        Boolean.parseBoolean(splashScreen.getEnableUserDefinedSplash()), splashScreen.getDesc());
            }
        }
        if (intent == null) {
            // No usable material: the host is told at once with null instead of a splash.
            getSplashConfig().getSplashManager().onSplashScreenFinish(null);
            return;
        }
        activity.startActivity(intent);
        // 0, 0 turns off the transition animation.
        activity.overridePendingTransition(0, 0);
    }

    private static Intent splashIntent(Context context, File file, int countdown, String jumplink,
                                       boolean isUserDefine, String descripe) {
        // Packs the chosen material's local path, countdown, jump link, user-defined flag and
        // description into the intent extras.
        return new Intent(context, SplashScreenActivity.class)
                .putExtra("INTENT_DATA_IS_USER_DEFINE", isUserDefine)
                .putExtra("INTENT_DATA_DESCRIPE", descripe)
                .putExtra("INTENT_DATA_COUNTDOWN", countdown)
                .putExtra("INTENT_DATA_LOCAL_SPLASH_PATH", file.getAbsolutePath())
                .putExtra("INTENT_DATA_JUMP_LINK", jumplink);
    }

    private static SharedPreferences preferences() {
        return sApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 素材的本地文件：url 的 md5 加上 url 的扩展名（SplashScreenActivity 按扩展名选择展示方式）
     */
    private static File mediaFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // The query string is dropped only for finding the extension; the hash covers the full
            // url, so URLs differing in query get different files.
            String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
            int dot = path.lastIndexOf('.');
            // A dot counts only after the last slash: ".../img.mp4?x=1" gives ".mp4",
            // ".../a.b/img" gives "".
            String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(new File(sApplication.getFilesDir(), "splash"),
                    String.format("%032x", new BigInteger(1, md5)) + extension);
        } catch (Exception e) {
            // An unavailable MD5 or charset makes the material count as absent.
            return null;
        }
    }

    private static void download(String url) throws Exception {
        File file = mediaFile(url);
        // An existing file counts as downloaded, so each url is fetched once.
        if (file == null || file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        // Bytes go to a .tmp sibling first, so showSplashScreen's exists check does not see a
        // half-written download under the real name.
        File temp = new File(file.getPath() + ".tmp");
        try (Response response = ServiceAccessor.NORMAL_CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.d("download " + url + " failed: " + response.code());
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
        // Reached only after a successful response was copied completely.
        temp.renameTo(file);
    }
}
