package com.lanvitor.android.sdk.shareaction.shareimp;

/**
 * Default callback of mini program shares: tells the user the result only when asked to.
 */
public class MiniProgramActionImp extends WechatShareActionImp {

    public final boolean mShowCallbackWindow;

    public MiniProgramActionImp(boolean showCallbackWindow) {
        mShowCallbackWindow = showCallbackWindow;
    }

    @Override
    protected void toast(String text) {
        if (mShowCallbackWindow) {
            super.toast(text);
        }
    }
}
