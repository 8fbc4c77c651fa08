/*
 * Writes one cookie string for a URL into the WebView's process-wide CookieManager, turning cookie
 * acceptance on first, then flushes it to persistent storage.
 */
package com.lanvitor.android.jarvis.webview.bridge.util;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 向 WebView 写入 Cookie
 */
public class CookieUtil {

    public static void syncCookie(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }
}
