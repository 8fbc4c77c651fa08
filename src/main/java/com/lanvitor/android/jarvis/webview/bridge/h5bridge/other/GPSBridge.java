/*
 * Passes a location request from the page to another module through a router call named
 * "GPSBridge"/"bridge". The call carries the fragment's router callback list and a
 * JarvisWebviewData that wraps the empty params with the page callback, so the receiving module
 * can answer the page with a ResultGPSItem. Nothing is sent when the fragment lacks a callback
 * list or an activity, and failures while building or making the call are only logged.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.JarvisWebviewData;
import com.lanvitor.android.jarvis.webview.bridge.model.ResultGPSItem;
import com.lanvitor.android.jarvis.webview.bridge.util.IntellijCallUtil;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.LogUtil;
import com.lanvitor.android.router.core.IntellijCall;

import java.util.List;

/**
 * 获取GPS
 */
public class GPSBridge extends JarvisWebviewJsBridge<Void, ResultGPSItem> {

    @Override
    public void onTriggered(final JarvisWebviewFragment fragment, String method, final Void params, final JsToNativeCallBack<ResultGPSItem> back) {
        final List<Integer> callBackList = fragment.getRouterCallBackList();
        FragmentActivity fragmentActivity = fragment.getActivity();
        if (callBackList == null || fragmentActivity == null) {
            return;
        }
        try {
            // The page callback travels inside this wrapper under the "tower" key, so the answer
            // to the page comes from the router's receiver, not from this class.
            JarvisWebviewData jarvisWebviewData = new JarvisWebviewData<>(params, back);
            IntellijCall call = IntellijCall.create("GPSBridge", "bridge")
                    .put("routerCallBackList", callBackList)
                    .put("tower", jarvisWebviewData);
            IntellijCallUtil.safeIntellijCall(call, fragmentActivity);
        } catch (Exception e) {
            LogUtil.instance().e("GPSBridge->getGps", e.getMessage());
        }
    }

    @NonNull
    @Override
    public String nameOfBridge() {
        return "GPSBridge";
    }
}
