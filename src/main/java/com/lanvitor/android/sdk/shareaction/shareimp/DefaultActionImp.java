package com.lanvitor.android.sdk.shareaction.shareimp;

import android.widget.Toast;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;

/**
 * Used when a caller gives no callback: tells the user how the share ended.
 */
public class DefaultActionImp implements IShareActionCallBack {

    @Override
    public void onComplete() {
        toast("分享成功");
    }

    @Override
    public void onCancel() {
        toast("分享取消");
    }

    @Override
    public void onError(String msg) {
        toast("分享失败");
    }

    protected void toast(String text) {
        Toast.makeText(ShareEngine.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
