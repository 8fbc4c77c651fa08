/*
 * Single callback that receives a new URL string.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.listener;

public interface OnLoadUrlListener {
    void onChange(String url);
}
