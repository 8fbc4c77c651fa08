/*
 * Filters a Flowable chain. An item passes only when ShareEngine reports DingTalk configured and
 * its API engine is non-null; otherwise it logs an error and drops the item.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.env;

import android.util.Log;

import com.lanvitor.android.sdk.shareaction.ShareEngine;

import io.reactivex.functions.Predicate;

/**
 * Drops the share when DingTalk sharing is not configured.
 */
public class CheckDingDingEnv<T> implements Predicate<T> {

    @Override
    public boolean test(T t) {
        if (!ShareEngine.isHasDingDingEnv() || ShareEngine.getIDDAPIEngine() == null) {
            Log.e("ShareConfig", "钉钉分享未配置");
            return false;
        }
        return true;
    }
}
