/*
 * Five page load hooks: start and finish get the URL, progress gets an int, title gets text, error
 * gets code, description and URL.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.callback;

/**
 * WebView 页面加载事件
 */
public interface JarvisWebviewPageCallback {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onPageProgress(int newProgress);

    void onPageTitle(String title);

    void onPageError(int errorCode, String description, String failingUrl);
}
