/*
 * All five page callbacks have empty bodies, so an instance used as-is ignores every page start,
 * finish, progress, title and error event.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.callback;

/**
 * 空实现，子类按需覆盖
 */
public class JarvisWebviewDefaultPageCallBack implements JarvisWebviewPageCallback {
    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageProgress(int newProgress) {
    }

    @Override
    public void onPageTitle(String title) {
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }
}
