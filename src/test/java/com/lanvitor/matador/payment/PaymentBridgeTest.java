/*
 * Drives the PaymentBridge pay route two ways and checks that a payment the user leaves is
 * reported as unpaid. The first test calls the route natively with the ALIPAY channel and reads
 * the answer map its callback collects. The second opens the web container and injects the bridge
 * message a page would send through the WebView client's URL hook. It then feeds a cancelled
 * WeChat PayResp back and reads the JavaScript the bridge loads into the page.
 */
package com.lanvitor.matador.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.WeChatApp;
import com.lanvitor.matador.login.wechat.WeChatChain;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
public class PaymentBridgeTest {

    @Test
    public void payRouteAnswersUnpaidWhenAlipayComesBackCancelled() throws Exception {
        // A plain set-up Activity serves as the calling context for the route.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The route answers asynchronously, so its answer maps are collected here and read through
        // Waits.until.
        List<Map<String, Object>> answers = new ArrayList<>();
        // The data field is itself a JSON string, and its order_info holds the order text that is
        // passed on to PayTask.
        IntellijCall.create("PaymentBridge", "pay").put("channelName", "ALIPAY")
                .put("data", "{\"order_info\":\"app_id=1&out_trade_no=T1\"}").call(page, answers::add);
        // The lambda yields null until an answer arrives, so the first answer map is read only
        // once there is one; success false means the cancelled payment counts as unpaid.
        assertEquals(false, Waits.until(() -> answers.isEmpty() ? null : answers.get(0)).get("success"));
        // PayTask.ORDERS shows that the order_info text reached the Alipay SDK unchanged.
        assertTrue(PayTask.ORDERS.contains("app_id=1&out_trade_no=T1"));
    }

    @Test
    public void h5PaymentBridgeSendsWeChatsUnpaidResultToThePage() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening the page through the route only records a start intent; Waits.started hands that
        // intent to buildActivity so a real WebView is built.
        IntellijCall.create("jarvisWebview", "open").put("url", "https://cheniu-order.example/#/pay").call(launcher);
        WebView webView = Robolectric.buildActivity(JarvisWebviewActivity.class, Waits.started(JarvisWebviewActivity.class))
                .setup().get().getJarvisWebviewFragment().getWebView();
        // The payment request as the page would build it: channel WEIXIN plus a data string of
        // WeChat pay fields, escaped twice because it is JSON inside a JSON string inside Java.
        String pay = "{\"channelName\":\"WEIXIN\",\"data\":\"{\\\"prepayid\\\":\\\"wx-p1\\\",\\\"package\\\":\\\"Sign=WXPay\\\","
                + "\\\"nonce_str\\\":\\\"n1\\\",\\\"timestamp\\\":\\\"1700000000\\\",\\\"sign\\\":\\\"s1\\\"}\"}";
        // what the page's Jockey script sends to the WebView's client
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jockey://event/1?"
                + Uri.encode("{\"id\":1,\"type\":\"PaymentBridge\",\"payload\":{\"action\":{\"pay\":" + pay + "}}}"));
        // Waits for the bridge to queue a WeChat link in WeChatChain before WeChat's answer is
        // delivered.
        Waits.until(() -> !WeChatChain.INSTANCE.weChatLinks.isEmpty());
        // WeChat's answer: the user left the payment
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The prepayId matches the one sent in the request data.
        resp.prepayId = "wx-p1";
        WeChatApp.answer(resp);
        // The bridge reports back by loading JavaScript into the WebView, so this polls the last
        // loaded URL until it names PaymentResultEvent.
        String js = Waits.until(() -> {
            String last = shadowOf(webView).getLastLoadedUrl();
            return last != null && last.contains("PaymentResultEvent") ? last : null;
        });
        // If the script does not end with success false, the whole script becomes the failure
        // message.
        assertTrue(js, js.endsWith("{\"success\":false})"));
    }
}
