package com.lanvitor.android.sdk.shareaction.rxprocess.env;

import android.util.Log;

import com.lanvitor.android.sdk.shareaction.ShareEngine;

import io.reactivex.functions.Predicate;

/**
 * Drops the share when QQ sharing is not configured.
 */
public class CheckQQEnv<T> implements Predicate<T> {

    @Override
    public boolean test(T t) {
        if (!ShareEngine.isHasQQEnv()) {
            Log.e("ShareConfig", "QQ分享未配置");
            return false;
        }
        return true;
    }
}
