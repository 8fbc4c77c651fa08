/*
 * Records H5's result map as JSON on the fragment, and sets it as the activity's RESULT_OK data
 * under EXTRA_H5_DATA, then acks H5 with null. The activity is not finished here, so the result is
 * delivered whenever the page closes.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis;

import android.app.Activity;
import android.content.Intent;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;

import java.util.Map;

/**
 * 本页面的结果：关闭时交给打开它的页面（Tower_h5_data）和容器的 triggerCallback
 */
public class TriggleWebVCCallbackBridge extends JarvisWebviewJsBridge<Map, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Void> back) {
        String json = GsonUtil.getGson().toJson(params);
        // Stored even when there is no activity, so the fragment still holds the JSON when
        // setResult cannot be called.
        fragment.setResultJson(json);
        if (fragment.getActivity() != null) {
            // Each call replaces the earlier result, so only the last one set before the activity
            // finishes is delivered.
            fragment.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(JarvisWebviewFragment.EXTRA_H5_DATA, json));
        }
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return "TriggleWebVCCallbackBridge";
    }
}
