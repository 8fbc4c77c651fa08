/*
 * Replies to H5 with the user token from the default config's token callback.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.util.Map;

/**
 * 回传当前用户的 token
 */
public class UserBridge extends JarvisWebviewJsBridge<Map, String> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<String> back) {
        // Needs a token callback set on the default config. A null token reaches H5 as null.
        back.callBack(JarvisWebviewConfig.getDefault().getTokenCallback().getUserToken());
    }

    @Override
    public String nameOfBridge() {
        return "UserBridge";
    }
}
