/*
 * JavaScript bridge that, when triggered, hands control to the fragment's native back-click
 * handling; it ignores the URL and parameter and never invokes the callback.
 */
package com.lanvitor.matador.bridge;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

public class JarvisWebviewSinglePopBridge extends JarvisWebviewJsBridge<Void, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String url, Void param, JsToNativeCallBack<Void> callBack) {
        fragment.onClickBackNative();
    }

    @Override
    public String nameOfBridge() {
        return "JarvisWebviewSinglePopBridge";
    }
}
