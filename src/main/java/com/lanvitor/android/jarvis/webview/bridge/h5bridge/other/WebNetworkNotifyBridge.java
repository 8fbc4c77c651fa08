/*
 * Passes H5's reported request and response record to the default config's notifyNetwork, then
 * acks with null.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.ResultWebNetworkItem;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

/**
 * 页面上报的一次网络请求交给容器的网络监听
 */
public class WebNetworkNotifyBridge extends JarvisWebviewJsBridge<ResultWebNetworkItem, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, ResultWebNetworkItem params, JsToNativeCallBack<Void> back) {
        // The record is handed over exactly as received; this bridge neither reads nor checks any
        // field.
        JarvisWebviewConfig.getDefault().notifyNetwork(params);
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return "WebNetworkNotify";
    }
}
