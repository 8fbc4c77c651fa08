/*
 * Runs WeChat authorization. sendReqToRegister adds this link to WeChatChain and sends a SendAuth
 * request, and the result comes back through WeChatChain.processResp to onResp. onResp unregisters
 * the link and reports failure to the router callback for any error code. On a successful SendAuth
 * it passes the code to the WeChat router module, to log in or to bind.
 */
package com.lanvitor.matador.login.wechat;

import android.util.Log;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

public class WeChatLinkAuthRegister extends WeChatLinkImpl {

    public int callbackId;
    public int bindAfterPhoneLogin = 0;


    public WeChatLinkAuthRegister(WeChatEnv weChatEnv) {
        super(weChatEnv);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Removal happens first, on every path, so each request gets its response handled only
        // once.
        WeChatChain.INSTANCE.remove(this);

        // Any non-OK errCode, such as a user cancel, sends a map with status "failure" to
        // callbackId and stops here.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("status", "failure");
            Router.invokeCallback(callbackId, hashMap);
            return;
        }

        Log.i("WeChatLinkAuthImpl", "发送成功");

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            String code = resp.code;

            // The value 0 logs in with the code; any other value, for example 1, binds WeChat to
            // the account and passes callbackId on as finallyCallBackCode.
            if (bindAfterPhoneLogin == 0) {
                //登录
                IntellijCall.create("WeChat", "weChatLogin").put("code", code).call(weChatEnv.getContext());
            } else {
                //绑定微信
                IntellijCall.create("WeChat", "bindWxAfterPhoneLogin").put("code", code).put(
                        "finallyCallBackCode", callbackId).call(weChatEnv.getContext());
            }
        }
    }

    /**
     * This overload keeps the current callbackId and bindAfterPhoneLogin, which are 0 on a fresh
     * instance, so its response takes the login branch.
     */
    public void sendReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        weChatEnv.api.sendReq(req);
    }

    public void sendReqToRegister() {
        WeChatChain.INSTANCE.add(this);
        sendReq();
    }

    public void sendReqToRegister(int callbackId, int bindAfterPhoneLogin) {
        WeChatChain.INSTANCE.add(this);
        sendReq(callbackId, bindAfterPhoneLogin);
    }


    public void sendReq(int callbackId, int bindAfterPhoneLogin) {
        this.callbackId = callbackId;
        this.bindAfterPhoneLogin = bindAfterPhoneLogin;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        weChatEnv.api.sendReq(req);
    }
}
