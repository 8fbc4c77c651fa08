package com.lanvitor.matador.wxapi;

import android.os.Bundle;

import com.lanvitor.android.sdk.shareaction.activity.BaseWXEntryActivity;
import com.lanvitor.matador.login.wechat.WeChatAppRegister;
import com.lanvitor.matador.login.wechat.WeChatChain;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** WeChat's entry: share answers go to the share SDK's BaseWXEntryActivity, the rest to the login chain. */
public class WXEntryActivity extends BaseWXEntryActivity {

    public WeChatEnv weChatEnv;
    public WeChatAppRegister weChatAppRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The environment must exist before the register uses it; BaseWXEntryActivity has handed
        // the intent to onReq/onResp.
        weChatEnv = new WeChatEnv(this);
        weChatAppRegister = new WeChatAppRegister(weChatEnv);
        weChatAppRegister.regToWx(this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        WeChatChain.INSTANCE.processReq(baseReq);
        // No content view is set, so the activity closes once the callback has been handed on.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            super.onResp(baseResp);
            return;
        }
        WeChatChain.INSTANCE.processResp(baseResp);
        finish();
    }

}
