package com.lanvitor.android.jarvis.webview.bridge;

/**
 * 所有 Bridge 的基础类型
 */
public interface Bridge {
    String nameOfBridge();
}
