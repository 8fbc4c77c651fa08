/*
 * Starts the page share flow by asking the page for its share data through BridgeProcessor's
 * native-to-JS "shareBridge" call. It passes a ShareCallback that carries the page callback,
 * fragment, router callback list and activity. ShareCallback then forwards the data to the router,
 * and ShareResultListener shows the share panel.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareAdapterItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareParams;
import com.lanvitor.android.jarvis.webview.connectors.BridgeProcessor;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewManager;

import java.util.List;

/**
 * H5分享
 */
public class H5ShareBridge extends JarvisWebviewJsBridge<ShareParams, ShareAdapterItem> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String bridgeName, ShareParams params, JsToNativeCallBack<ShareAdapterItem> back) {
        Activity activity = JarvisWebviewManager.getActivity(fragment);
        List<Integer> callBackList = fragment.getRouterCallBackList();

        // The UI delegate is checked up front because ShareResultListener later shows the panel
        // through it.
        if (activity == null || callBackList == null || fragment.getUIDelegate() == null) {
            return;
        }

        BridgeProcessor.getInstance().sendBridge(fragment.getWebView(), "shareBridge", new ShareCallback(this, back, fragment, callBackList, activity));

    }

    @NonNull
    @Override
    public String nameOfBridge() {
        return "H5ShareBridge";
    }
}
