/*
 * Marks the fragment as having Jockey on the page, then acks H5 with null.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.util.Map;

/**
 * 页面声明已接入 Jockey：返回键先发 GoBackEvent 由页面决定
 */
public class JockeyExistBridge extends JarvisWebviewJsBridge<Map, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Void> back) {
        // Only ever sets the flag to true; nothing here clears it again.
        fragment.setHasJockey(true);
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return "JockeyExistBridge";
    }
}
