/*
 * Turns pull-to-refresh on or off from H5 params. When refreshProtocol is given, the fragment's
 * updateRefreshStatus is used instead, with this bridge's name as the source.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.util.Map;

/**
 * 下拉刷新开关，字段与路由的 refreshEnable / refreshProtocol 相同
 */
public class SetWebViewRefreshEnableBridge extends JarvisWebviewJsBridge<Map, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Void> back) {
        // Going through String.valueOf accepts both true and "true". Anything else, including a
        // missing key (which becomes "null"), means false.
        boolean refreshEnable = Boolean.parseBoolean(String.valueOf(params.get("refreshEnable")));
        // containsKey is true even for an explicit null value, which is then passed on as a null
        // protocol.
        if (params.containsKey("refreshProtocol")) {
            fragment.updateRefreshStatus(refreshEnable, (String) params.get("refreshProtocol"), nameOfBridge());
        } else {
            fragment.setRefreshEnable(refreshEnable);
        }
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return "SetWebViewRefreshEnable";
    }
}
