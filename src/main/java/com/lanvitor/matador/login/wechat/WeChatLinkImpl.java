/*
 * Base for WeChat links: it stores the shared WeChatEnv, ignores requests and responses by
 * default, and sends any request through weChatEnv.api.
 */
package com.lanvitor.matador.login.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public abstract class WeChatLinkImpl implements WeChatLink {
    public WeChatEnv weChatEnv;

    public WeChatLinkImpl(WeChatEnv weChatEnv) {
        this.weChatEnv = weChatEnv;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void sendReq(BaseReq baseReq) {
        weChatEnv.api.sendReq(baseReq);
    }
}
