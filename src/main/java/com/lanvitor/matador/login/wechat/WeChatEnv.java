package com.lanvitor.matador.login.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat registration: its app id, merchant id and the opensdk API bound to a context.
 */
public class WeChatEnv {
    public static final String APP_ID = "wx0000000000000000";
    public static final String PARTNER_ID = "matador_partner_id";

    public final Context context;
    public final IWXAPI api;
    public final String appId = APP_ID;
    public final String partnerId = PARTNER_ID;

    public WeChatEnv(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, appId, true);
    }

    public Context getContext() {
        return context;
    }
}
