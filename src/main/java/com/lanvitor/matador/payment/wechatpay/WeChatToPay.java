/*
 * Starts a WeChat payment from a JSON order and reports a Boolean to a stored Consumer. toPay
 * registers this object with WeChatChain.INSTANCE, fills a PayReq from the environment's appId and
 * partnerId plus five JSON fields, and sends it. When onResp later gets a pay-type response it
 * unregisters the object, then passes true only for ERR_OK. The JSON-error path also unregisters
 * and reports false. A second toPay before the first response replaces the stored callback.
 */
package com.lanvitor.matador.payment.wechatpay;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.lanvitor.matador.login.wechat.WeChatChain;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.lanvitor.matador.login.wechat.WeChatLinkImpl;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatToPay extends WeChatLinkImpl {
    public Consumer callback;

    public WeChatToPay(WeChatEnv weChatEnv) {
        super(weChatEnv);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onResp(final BaseResp baseResp) {
        super.onResp(baseResp);
        // Responses of other types return early and leave this object registered, so it keeps
        // waiting for the pay response.
        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        WeChatChain.INSTANCE.remove(this);
        Consumer callback = this.callback;
        if (callback == null) {
            return;
        }
        // Every other errCode, a user cancel included, reports false.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            //支付成功
            callback.accept(new Boolean(true));
        } else {
            //支付失败
            callback.accept(new Boolean(false));
        }
    }

    public void toPay(String json, Consumer callback) {
        this.callback = callback;
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            // Registration happens before the JSON fields are read, so the catch block below must
            // undo it when one of them is missing.
            WeChatChain.INSTANCE.add(this);
            PayReq request = new PayReq();
            request.appId = weChatEnv.appId;
            request.partnerId = weChatEnv.partnerId;
            // The five server keys are prepayid, package, nonce_str, timestamp and sign; any
            // missing key throws JSONException and skips sendReq.
            request.prepayId = obj.getString("prepayid");
            request.packageValue = obj.getString("package");
            request.nonceStr = obj.getString("nonce_str");
            request.timeStamp = obj.getString("timestamp");
            request.sign = obj.getString("sign");
            sendReq(request);
        } catch (JSONException e) {
            // Bad JSON or a missing field: no request is sent and the callback reports false.
            e.printStackTrace();
            WeChatChain.INSTANCE.remove(this);
            if (callback != null) {
                callback.accept(new Boolean(false));
            }
        }
    }


}
