package com.lanvitor.android.jarvis.webview.bridge;

/**
 * 原生侧的 Bridge，页面启用 Bridge 时得到通知
 */
public abstract class JarvisWebviewLocalBridge implements Bridge {

    public void onBridgeEnabled() {
    }
}
