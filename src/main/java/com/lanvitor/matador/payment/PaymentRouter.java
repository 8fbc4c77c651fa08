/*
 * Starts an Alipay or WeChat payment from native code and passes the outcome to
 * Router.invokeCallback under the caller's requestCode, as a map holding success. channelName must
 * be non-null, since equals is called on it; any value other than ALIPAY or WEIXIN starts nothing
 * and invokes no callback.
 */
package com.lanvitor.matador.payment;

import android.content.Context;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.lanvitor.matador.payment.alipay.ALiToPay;
import com.lanvitor.matador.payment.wechatpay.WeChatToPay;

import java.util.HashMap;

public class PaymentRouter {

    public static void toPay(Context context, final int requestCode, String channelName, String signData) {
        if (channelName.equals("ALIPAY")) {
            new ALiToPay(context).toPay(signData, success -> Router.invokeCallback(requestCode, new HashMap() {
                {
                    put("success", success);
                }
            }));
        } else if (channelName.equals("WEIXIN")) {
            new WeChatToPay(new WeChatEnv(context)).toPay(signData, success -> Router.invokeCallback(requestCode, new HashMap() {
                {
                    put("success", success);
                }
            }));
        }

    }
}
