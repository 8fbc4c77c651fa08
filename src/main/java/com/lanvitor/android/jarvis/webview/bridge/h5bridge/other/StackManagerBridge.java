/*
 * Finishes the current activity with RESULT_OK, putting the requested tagStr in the result intent.
 * No reply is ever sent to H5.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import android.app.Activity;
import android.content.Intent;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.StackManagerBean;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

/**
 * 关闭页面直到 tag（SetWebViewTag）为 tagStr 的页面，下层页面在结果里逐个传递
 */
public class StackManagerBridge extends JarvisWebviewJsBridge<StackManagerBean, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, StackManagerBean params, JsToNativeCallBack<Void> back) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            // With no attached activity, nothing happens.
            return;
        }
        // The result is set before finish so that it goes out with the finishing activity.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("tagStr", params.getTagStr()));
        // The callback is never invoked, because the page closes instead.
        activity.finish();
    }

    @Override
    public String nameOfBridge() {
        return "StackManager";
    }
}
