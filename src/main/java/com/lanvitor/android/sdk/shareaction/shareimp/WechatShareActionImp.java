package com.lanvitor.android.sdk.shareaction.shareimp;

/**
 * Default callback of the WeChat channels. WeChat reports no result once the user stays in WeChat,
 * so a completed share says "已分享".
 */
public class WechatShareActionImp extends DefaultActionImp {

    @Override
    public void onComplete() {
        toast("已分享到微信");
    }
}
