/*
 * Receives the share data the page returns for the "shareBridge" request and forwards it to the
 * router as action "shareParam" of "H5ShareBridge". The data is wrapped in JarvisWebviewData with
 * the page callback and a ShareResultListener. The fields are public and final so
 * ShareResultListener can reach the fragment once the router returns a result.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.share;

import android.app.Activity;

import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.callback.NativeToJsCallback;
import com.lanvitor.android.jarvis.webview.bridge.model.JarvisWebviewData;
import com.lanvitor.android.jarvis.webview.bridge.util.IntellijCallUtil;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.LogUtil;
import com.lanvitor.android.router.core.IntellijCall;

import java.util.List;
import java.util.Map;

/**
 * h5 分享bridge 的连接层
 *
 */

public class ShareCallback extends NativeToJsCallback<Map<String,Object>>{

    public final JsToNativeCallBack back;
    public final JarvisWebviewFragment fragment;
    public final List routerCallBackList;
    public final Activity activity;

    public ShareCallback(H5ShareBridge h5ShareBridge, JsToNativeCallBack back, JarvisWebviewFragment fragment, List callBackList, Activity activity) {
        this.back = back;
        this.fragment = fragment;
        this.routerCallBackList = callBackList;
        this.activity = activity;
    }

    @Override
    public void onCallBack(String s, Map<String, Object> stringObjectMap) {
        // The wrapper carries the page's map and the page callback under the "tower" key, and the
        // listener set next receives the router's result.
        JarvisWebviewData jarvisWebviewData = new JarvisWebviewData<>(stringObjectMap,back);
        jarvisWebviewData.setOnResultListener(new ShareResultListener(ShareCallback.this));
        try {
            IntellijCall call = IntellijCall.create("H5ShareBridge", "shareParam")
                    .put("routerCallBackList", routerCallBackList)
                    .put("tower", jarvisWebviewData);
            // Router failures are only logged, and the page is not told.
            IntellijCallUtil.safeIntellijCall(call, activity);
        } catch (Exception e) {
            LogUtil.instance().e("H5ShareBridge->onTriggered", e.getMessage());
        }
    }

}
