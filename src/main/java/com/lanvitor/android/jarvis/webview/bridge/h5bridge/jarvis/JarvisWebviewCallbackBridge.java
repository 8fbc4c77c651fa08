/*
 * Passes H5's map to the fragment's routeInvokeCallback and replies to H5 with the result it
 * returns.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.util.Map;

/**
 * 把参数交给打开本页面的路由回调，回传是否有调用方接收
 */
public class JarvisWebviewCallbackBridge extends JarvisWebviewJsBridge<Map<String, Object>, Boolean> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map<String, Object> params, JsToNativeCallBack<Boolean> back) {
        // The reply is sent within onTriggered, and the result is serialized with this bridge's
        // Boolean type.
        back.callBack(fragment.routeInvokeCallback(params));
    }

    @Override
    public String nameOfBridge() {
        return "JarvisWebviewCallbackBridge";
    }
}
