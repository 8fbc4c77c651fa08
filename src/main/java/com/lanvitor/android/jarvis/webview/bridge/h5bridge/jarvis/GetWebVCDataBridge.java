/*
 * Replies to H5 with the Tower_data JSON string from the hosting activity's intent, parsed into a
 * Map.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis;

import android.app.Activity;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;

import java.util.Map;

/**
 * 回传打开本页面时传入的 data（JarvisWebviewInitiator 写入的 Tower_data）
 */
public class GetWebVCDataBridge extends JarvisWebviewJsBridge<Map, Map> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Map> back) {
        Activity activity = fragment.getActivity();
        // With no attached activity the callback is never invoked, so H5 gets no reply.
        if (activity == null) {
            return;
        }
        // If the extra is missing, fromJson on a null string returns null, which is sent on as
        // null. Gson parses numbers in a Map as Double, so 3 comes back as 3.0.
        back.callBack(GsonUtil.getGson().fromJson(activity.getIntent().getStringExtra("Tower_data"), Map.class));
    }

    @Override
    public String nameOfBridge() {
        return "GetWebVCDataBridge";
    }
}
