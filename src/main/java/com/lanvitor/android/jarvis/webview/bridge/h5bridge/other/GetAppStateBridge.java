/*
 * Replies to H5 with the foreground flag from the shared JarvisWebViewAppStatus singleton, and
 * ignores params.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.event.JarvisWebViewAppStatus;

import java.util.Map;

/**
 * 回传 app 是否在前台
 */
public class GetAppStateBridge extends JarvisWebviewJsBridge<Map, Boolean> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Boolean> back) {
        // Answered within the call, so the value is the singleton's state at that moment.
        back.callBack(JarvisWebViewAppStatus.getInstance().isAppForeground());
    }

    @Override
    public String nameOfBridge() {
        return "getAppState";
    }
}
