package com.lanvitor.matador.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.matador.login.wechat.WeChatAppRegister;
import com.lanvitor.matador.login.wechat.WeChatChain;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public WeChatEnv weChatEnv;
    public WeChatAppRegister weChatAppRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The environment must exist before the register uses it, and handleIntent needs this
        // activity as the handler so the SDK can dispatch onReq/onResp.
        weChatEnv = new WeChatEnv(this);
        weChatAppRegister = new WeChatAppRegister(weChatEnv);
        weChatAppRegister.regToWx(this);
        weChatEnv.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replace the stored intent so getIntent() returns the new intent rather than the one the
        // activity was first created with.
        setIntent(intent);
        weChatEnv.api.handleIntent(getIntent(), this);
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
        WeChatChain.INSTANCE.processResp(baseResp);
        finish();
    }

}
