/*
 * Static helpers for the React Native debug tools. They store settings in the default
 * SharedPreferences, keep an in-memory log only in dev mode, look up bundle version and branch
 * through BundleManager, and make a blocking HTTP GET or POST that returns the body as text.
 * request is the single path for both HTTP calls and turns every failure into an empty string, so
 * it must not run on the main thread.
 */
package com.lanvitor.android.sdk.naughty.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;
import com.lanvitor.android.sdk.naughty.RNManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class RNUtils {
    public static final String TAG = "naughty";
    public static final String KEY_CONFIG_PROPS = "naughty_config_props";
    /** RN 开发服务地址，DevSupport 读取的键 */
    public static final String KEY_DEBUG_HTTP_HOST = "debug_http_host";
    /** 最近的日志，供日志浮窗显示 */
    public static final LinkedList<String> LOGS = new LinkedList<>();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getConfigProps(Context context) {
        // A null context gives null while a missing value gives an empty string, so callers can
        // tell the two apart.
        return context == null ? null : prefs(context).getString(KEY_CONFIG_PROPS, "");
    }

    public static void saveConfigProps(Context context, String props) {
        prefs(context).edit().putString(KEY_CONFIG_PROPS, props).apply();
    }

    public static void saveServer(Context context, String server) {
        prefs(context).edit().putString(KEY_DEBUG_HTTP_HOST, server).apply();
    }

    public static void log(String msg) {
        // Outside dev mode messages are dropped entirely: they are neither written to Logcat nor
        // kept in LOGS.
        if (!RNManager.isDev()) return;
        Log.d(TAG, String.valueOf(msg));
        synchronized (LOGS) {
            // String.valueOf turns a null message into the text "null". Once the list holds 101
            // entries the oldest is removed, bringing it back to 100.
            LOGS.addFirst(String.valueOf(msg));
            if (LOGS.size() > 100) LOGS.removeLast();
        }
    }

    public static String getVersion(String moduleName) {
        RNModuleInfo info = BundleManager.requireBundleInfo(moduleName);
        return info == null ? "" : info.version;
    }

    public static String getBranch(String moduleName) {
        RNModuleInfo info = BundleManager.requireBundleInfo(moduleName);
        return info == null ? "" : info.branch;
    }

    /** GET，失败时返回空串 */
    public static String getJSON(String url) {
        return request(url, null);
    }

    /** POST json，失败时返回空串 */
    public static String postJson(String url, String body) {
        return request(url, body);
    }

    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any non-null body, even an empty string, makes the call a POST. A null body leaves
            // the default GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Any status other than 200, including other success codes such as 204, gives an empty
            // string without the body being read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } catch (Exception e) {
            log(e.getMessage());
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
