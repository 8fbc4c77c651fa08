/*
 * Opens another page through the router's jarvisWebview/open call, using H5's params. The H5
 * callback is handed to the fragment, so it is answered later from the activity result and not
 * here.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.util.IntellijCallUtil;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.router.core.IntellijCall;

import java.util.Map;

/**
 * 以 jarvisWebview/open 的参数打开新页面，新页面关闭时的 Tower_h5_data 回传本页面
 */
public class PushWebVCBridge extends JarvisWebviewJsBridge<Map<String, Object>, String> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map<String, Object> params, JsToNativeCallBack<String> back) {
        // With no activity, nothing is opened and the callback is never answered.
        if (fragment.getActivity() == null) {
            return;
        }
        // Set before launching, so the listener is in place before any result can arrive.
        fragment.setOnActivityResultCompletedListener(back);
        IntellijCallUtil.safeIntellijCall(IntellijCall.create("jarvisWebview", "open").putAll(params), fragment.getActivity());
    }

    @Override
    public String nameOfBridge() {
        return "PushWebVCBridge";
    }
}
