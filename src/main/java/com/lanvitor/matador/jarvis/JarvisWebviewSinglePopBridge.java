/*
 * Lets page script close the current single-page webview. When the bridge fires, it ignores the
 * URL string and the payload and hands control to the fragment's native back handling.
 */
package com.lanvitor.matador.jarvis;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

/**
 * Javascript 调出单页面的退出
 * 参数类型：null 返回类型：null
 */
public class JarvisWebviewSinglePopBridge extends JarvisWebviewJsBridge<Void, Void> {
    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String ret, Void aVoid,
                            JsToNativeCallBack<Void> jsToNativeCallBack) {
          // The callback is never invoked, so script gets no reply after the back action.
          fragment.onClickBackNative();
    }

    @Override
    public String nameOfBridge() {
        return "JarvisWebviewSinglePopBridge";
    }
}
