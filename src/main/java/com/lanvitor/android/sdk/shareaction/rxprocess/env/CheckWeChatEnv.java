package com.lanvitor.android.sdk.shareaction.rxprocess.env;

import android.util.Log;

import com.lanvitor.android.sdk.shareaction.ShareEngine;

import io.reactivex.functions.Predicate;

/**
 * Drops the share when WeChat sharing is not configured (see ShareEngine.initShareEngine).
 */
public class CheckWeChatEnv implements Predicate<Object> {

    @Override
    public boolean test(Object o) {
        if (!ShareEngine.isHasWeChatEnv() || ShareEngine.getIWXAPIEngine() == null) {
            Log.e("ShareConfig", "微信分享未配置");
            return false;
        }
        return true;
    }
}
