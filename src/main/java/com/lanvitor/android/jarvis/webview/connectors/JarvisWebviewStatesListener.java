/*
 * Callback that receives a hosting fragment together with its newly created JarvisWebview.
 */
package com.lanvitor.android.jarvis.webview.connectors;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.widget.webview.JarvisWebview;

/**
 * WebView 创建完成的通知
 */
public interface JarvisWebviewStatesListener {
    void onWebviewCreated(JarvisWebviewFragment fragment, JarvisWebview webView);
}
