/*
 * Parses H5's color string and applies it as the fragment's background, then acks with null.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import android.graphics.Color;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.util.Map;

/**
 * 容器背景色，color 为 #RRGGBB 或 #AARRGGBB
 */
public class SetJarvisWebViewBackgroundBridge extends JarvisWebviewJsBridge<Map, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Void> back) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and then
        // no ack is sent. For example, "#80FF0000" gives red with alpha 0x80, about half
        // transparent.
        fragment.setBackgroundColor(Color.parseColor((String) params.get("color")));
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return "SetJarvisWebViewBackground";
    }
}
