/*
 * The enum singleton INSTANCE keeps one shared list of WeChatLink listeners. Code that receives
 * SDK callbacks passes them to processResp or processReq, which forward each one to the registered
 * links in insertion order.
 */
package com.lanvitor.matador.login.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public enum WeChatChain {
    INSTANCE;

    /**
     * ArrayList keeps duplicates, so a link that is added twice gets each response twice.
     */
    public List<WeChatLink> weChatLinks;

    WeChatChain() {
        weChatLinks = new ArrayList<>();
    }

    public void add(WeChatLink weChatLink) {
        weChatLinks.add(weChatLink);
    }

    public void remove(WeChatLink weChatLink) {
        weChatLinks.remove(weChatLink);
    }


    public void processResp(BaseResp baseResp) {
        // Iterating over a copy lets a link remove itself inside onResp without a
        // ConcurrentModificationException, as both register links do.
        for (WeChatLink weChatLink : new ArrayList<>(weChatLinks)) {
            weChatLink.onResp(baseResp);
        }
    }

    public void processReq(BaseReq baseReq) {
        for (WeChatLink weChatLink : weChatLinks) {
            weChatLink.onReq(baseReq);
        }
    }

}
