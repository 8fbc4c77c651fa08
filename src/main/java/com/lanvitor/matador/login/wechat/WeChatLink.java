package com.lanvitor.matador.login.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Contract for a WeChatChain participant: it receives SDK requests and responses and can send a
 * request.
 */
public interface WeChatLink {

    void onReq(BaseReq baseReq);

    void onResp(BaseResp baseResp);

    void sendReq(BaseReq baseReq);

}
