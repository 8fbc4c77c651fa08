/*
 * Stores a tag string sent by the page on the fragment's web view through JarvisWebviewManager,
 * then answers the page with a null result as confirmation.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewManager;

import java.util.Map;

public class SetWebViewTagBridge extends JarvisWebviewJsBridge<Map, Void> {

    /**
     * Public so other code can refer to the bridge name.
     */
    public static final String SET_WEBVIEW_TAG = "SetWebViewTag";

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Void> back) {
        // A missing "tagStr" key yields null, which is passed on as the tag. A non-string value
        // makes this cast throw ClassCastException.
        String webTag = (String) params.get("tagStr");
        JarvisWebviewManager.setWebTag(fragment, webTag);
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return SET_WEBVIEW_TAG;
    }
}
