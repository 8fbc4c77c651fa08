/*
 * Static helpers used across the SDK: bitmap encoding and decoding, regex extraction, a
 * main-thread check, logging, event reporting through the router, toasts, and one shared loading
 * dialog. The dialog lives in a static field, so showLoading and hideLoading called from different
 * screens work on the same instance.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.RouteModules;
import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.StackPlugin;
import com.lanvitor.android.sdk.widget.toast.SCToast;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

    public static ProgressDialog loadingDialog;

    public static byte[] bm2byte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Null or recycled bitmaps give an empty array; the quality value 100 is ignored by PNG,
        // which is lossless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Returns null when the path is empty or the file cannot be decoded.
     */
    public static Bitmap getBitMBitmap(String path, BitmapFactory.Options opts) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    static public String getSubUtilSimple(String soap, String rgex) {
        if (TextUtils.isEmpty(soap) || TextUtils.isEmpty(rgex)) {
            return null;
        }
        // The pattern is compiled on every call and must have a capturing group, or group(1)
        // throws once a match is found; soap "id=42;" with rgex "id=(\d+)" returns "42".
        Matcher m = Pattern.compile(rgex).matcher(soap);
        // Group 1 of the first match, or null when nothing matches.
        return m.find() ? m.group(1) : null;
    }

    public static boolean isInMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 当前页面是否设置为不参与反馈
     */
    public static boolean isIgnore() {
        // Looks up the page-tracking plugin by the code "pageTrack"; returns false when the plugin
        // manager, the plugin or the top page id is missing.
        StackPlugin plugin = Cuckoo.getPluginManager() == null ? null : Cuckoo.getPluginManager().getPluginByCode("pageTrack");
        String page = Cuckoo.getTopPageId();
        return plugin != null && page != null && plugin.isIgnorePage(page);
    }

    static public void log(String msg) {
        // Null or empty messages are dropped.
        if (!TextUtils.isEmpty(msg)) {
            Log.v("cuckoo", msg);
        }
    }

    /**
     * 埋点，经路由 DataEmbedding 上报；没有该模块时不上报。
     */
    public static void onEvent(String eventId) {
        if (RouteModules.get("DataEmbedding") != null) {
            IntellijCall.create("DataEmbedding", "open").put("typeId", eventId).call();
        }
    }

    public static void showToast(Context context, String text) {
        SCToast.toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLoading(Activity activity, String text) {
        // Dismisses any dialog still showing, so a second call never leaves the first one on
        // screen.
        hideLoading(activity);
        loadingDialog = ProgressDialog.show(activity, null, text);
    }

    public static void hideLoading(Activity activity) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
