package com.lanvitor.matador.bridge;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.router.core.IntellijCall;

import java.util.Map;

/**
 * H5 asks to bind the user's WeChat: runs the WeChat auth route and answers the page with its
 * outcome ({"status": "success" | "failure"}).
 */
public class WechatAuthBridge extends JarvisWebviewJsBridge<Void, Map> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String url, Void params, JsToNativeCallBack<Map> callBack) {
        IntellijCall auth = IntellijCall.create("WeChat", "weChatAuth");
        // The auth flow reports to finallyCallBackCode, so the call's own callback gets the outcome.
        auth.put("finallyCallBackCode", auth.getRequestCode())
                .call(fragment.getActivity(), result -> callBack.callBack(result));
    }

    @Override
    public String nameOfBridge() {
        return "WechatAuthBridge";
    }
}
