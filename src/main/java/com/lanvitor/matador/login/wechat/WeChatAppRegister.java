/*
 * Registers the app id with the WeChat API held in WeChatEnv, only when WeChat is installed, and
 * registers it again each time the refresh broadcast arrives.
 */
package com.lanvitor.matador.login.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WeChatAppRegister extends WeChatLinkImpl {

    public WeChatAppRegister(WeChatEnv weChatEnv) {
        super(weChatEnv);
    }

    public void regToWx(Context context) {
        boolean isInstalled = weChatEnv.api.isWXAppInstalled();
        //如果没安装微信
        if (!isInstalled) return;
        //添加到微信里面
        weChatEnv.api.registerApp(weChatEnv.appId);
        //广播注册
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                weChatEnv.api.registerApp(weChatEnv.appId);
            }
        };
        // Each call to regToWx adds another receiver on the passed Context, and each receiver
        // repeats registerApp whenever this refresh action is broadcast.
        context.registerReceiver(broadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

}
