/*
 * Receives the new and old horizontal and vertical scroll offsets.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.listener;

public interface OnJarvisWebviewScrollListener {
    void onScroll(int l, int t, int oldl, int oldt);
}
