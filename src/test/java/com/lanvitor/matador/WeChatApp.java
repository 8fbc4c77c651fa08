package com.lanvitor.matador;

import android.app.Application;
import android.os.Bundle;

import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.lanvitor.matador.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.lanvitor.matador.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's side (a host app): its answer goes back to the app the way WeChat sends it, through
 * the opensdk's message channel to {@code <package>.wxapi.WXEntryActivity} (a payment's to
 * {@code WXPayEntryActivity}), which then runs.
 */
public final class WeChatApp {

    public static void answer(BaseResp resp) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WeChatEnv.APP_ID;
        args.bundle = bundle;
        Class<? extends WXEntryActivity> entry = resp instanceof PayResp ? WXPayEntryActivity.class : WXEntryActivity.class;
        args.targetClassName = entry.getName();
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(entry, Waits.started(entry)).setup();
    }
}
