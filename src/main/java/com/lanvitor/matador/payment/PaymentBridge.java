/*
 * Handles a web page's payment request by reading channelName and the sign data from
 * data.action.pay and starting an Alipay or WeChat payment. When that payment's callback fires, it
 * sends a PaymentResultEvent holding a success entry back to the fragment's web view through its
 * Jockey. A request with no channel, an unrecognised channel or a malformed payload sends no
 * event.
 */
package com.lanvitor.matador.payment;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.lanvitor.matador.payment.alipay.ALiToPay;
import com.lanvitor.matador.payment.wechatpay.WeChatToPay;

import java.util.HashMap;
import java.util.Map;

/**
 * Jarvis 支付的jsbridge
 */
public class PaymentBridge extends JarvisWebviewJsBridge<Map, Map> {
    @Override
    public void onTriggered(final JarvisWebviewFragment jarvisWebviewFragment, String url, Map data,
                            JsToNativeCallBack<Map> jsToNativeCallBack) {

        // Any exception while reading the nested maps, such as a missing action or pay entry or a
        // value of the wrong type, is caught and only logged.
        try {
            // Filled only inside the payment callback, so the event carries just the success
            // value.
            final Map result = new HashMap();
            Map action = (Map) data.get("action");
            Map pay = (Map) action.get("pay");
            String channelName = (String) pay.get("channelName");
            String signData = (String) pay.get("data");

            if (channelName == null) {
                return;
            }

            if (channelName.equals("ALIPAY")) {

                new ALiToPay(jarvisWebviewFragment.getContext())
                        .toPay(signData, success -> {
                            result.put("success", success);
                            jarvisWebviewFragment.getJockey().send("PaymentResultEvent",
                                    jarvisWebviewFragment.getWebView(),
                                    result);
                        });
            } else if (channelName.equals("WEIXIN")) {
                new WeChatToPay(new WeChatEnv(jarvisWebviewFragment.getContext()))
                        .toPay(signData, success -> {
                            result.put("success", success);
                            jarvisWebviewFragment.getJockey().send("PaymentResultEvent",
                                    jarvisWebviewFragment.getWebView(),
                                    result);
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name this bridge is identified by.
     */
    @Override
    public String nameOfBridge() {
        return "PaymentBridge";
    }
}
