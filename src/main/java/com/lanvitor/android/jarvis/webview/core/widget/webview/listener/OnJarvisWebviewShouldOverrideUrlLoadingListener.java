/*
 * Asks a listener about a URL the WebView is loading, returning a boolean.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.listener;

import android.webkit.WebView;

public interface OnJarvisWebviewShouldOverrideUrlLoadingListener {
    boolean intercept(WebView view, String url);
}
