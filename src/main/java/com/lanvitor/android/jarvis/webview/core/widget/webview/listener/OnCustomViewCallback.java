/*
 * Show and hide hooks for a page's custom view, such as fullscreen video, with WebChromeClient's
 * callback.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.listener;

import android.view.View;
import android.webkit.WebChromeClient;

public interface OnCustomViewCallback {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
