/*
 * Wraps MobStat event reporting and WebView setup. All addBury overloads skip empty event names;
 * the car, share URL and poster variants funnel into the four-argument version, which attaches a
 * parameter map only when at least one value is present. configureWebView applies one fixed set of
 * JavaScript, file-access, cache, storage and cookie settings, optionally tagging the user agent.
 */
package com.lanvitor.android.sdk.splash.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.mobstat.lib.MobStat;

import java.util.HashMap;
import java.util.Map;

/**
 * MobStat工具类
 */
public class MobStatUtils {

    /**
     * Empty or null event names are dropped rather than reported.
     */
    public static void addBury(@NonNull String event) {
        if (!TextUtils.isEmpty(event)) {
            MobStat.onEvent(event);
        }
    }

    public static void addBury(@NonNull String event, Map<String, String> keysAndValues) {
        if (!TextUtils.isEmpty(event)) {
            MobStat.onEvent(event, keysAndValues);
        }
    }

    /**
     * The missing share URL and poster id are passed as null, so only the car id can end up in the
     * map.
     */
    public static void addBury(@NonNull String event, String carId) {
        MobStatUtils.addBury(event, carId, null);
    }

    public static void addBury(@NonNull String event, String carId, String shareUrl) {
        MobStatUtils.addBury(event, carId, shareUrl, null);
    }

    public static void addBury(@NonNull String event, String carId, String shareUrl, String posterId) {
        if (TextUtils.isEmpty(event)) return;
        // The map is built only when some value is non-empty. For example, carId "12" with the
        // others null sends the event with {carId=12}; all three empty sends the bare event.
        if (!TextUtils.isEmpty(carId) || !TextUtils.isEmpty(shareUrl) || !TextUtils.isEmpty(posterId)) {
            Map<String, String> carMap = new HashMap<>();
            if (!TextUtils.isEmpty(carId)) {
                carMap.put("carId", carId);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                carMap.put("shareUrl", shareUrl);
            }
            if (!TextUtils.isEmpty(posterId)) {
                carMap.put("posterId", posterId);
            }
            MobStat.onEvent(event, carMap);
        } else {
            MobStat.onEvent(event);
        }
    }


    /**
     * 配置WebView
     * 使用默认的UA
     */
    public static void configureWebView(@NonNull WebView webView) {
        // Same setup with the user-agent suffix appended.
        configureWebView(webView, true);
    }

    /**
     * 配置WebView
     *
     * @param isSet   是否需要重新设置UA
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(@NonNull WebView webView, boolean isSet) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // web支持js代码
        webSettings.setJavaScriptEnabled(true);
        // web支持js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 禁止file下的页面通过脚本跨源访问其他源及file类型的资源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Together with the line above, this keeps pages loaded from file URLs from reading other
        // file or cross-origin content by script.
        webSettings.setAllowFileAccessFromFileURLs(false);
        if (isSet) {
            // Appends to the WebView's current user agent, so calling this twice with isSet true
            // on the same WebView adds the suffix twice.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " Lanvitor/Dafengche/");
        }
        webSettings.setUseWideViewPort(true);
        // Pages are always fetched from the network instead of from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookie control exist only from Lollipop, so older
        // devices skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images, while
            // still blocking the riskier kinds.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

}
