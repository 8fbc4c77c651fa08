/*
 * Hooks for a page's file input: onShowFileChooser takes WebChromeClient's multi-Uri callback, and
 * openFileChooser takes a single-Uri callback with an accept type and a capture hint.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.listener;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface ChooseFileListener {
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);
}
