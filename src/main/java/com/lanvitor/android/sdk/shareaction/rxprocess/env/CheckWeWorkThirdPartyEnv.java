/*
 * Filters a share chain by looking up WEWORK_PACKAGE in PackageManager, which throws
 * NameNotFoundException when the app is absent. A found package passes the item; a missing one
 * logs and drops it.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.env;

import android.content.pm.PackageManager;
import android.util.Log;

import com.lanvitor.android.sdk.shareaction.ShareEngine;

import io.reactivex.functions.Predicate;

/**
 * Drops the share when WeWork (com.tencent.wework) is not installed.
 */
public class CheckWeWorkThirdPartyEnv<T> implements Predicate<T> {
    /**
     * Also the target package of the WeWork share intent.
     */
    public static final String WEWORK_PACKAGE = "com.tencent.wework";

    @Override
    public boolean test(T t) {
        try {
            ShareEngine.getContext().getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ShareConfig", "企业微信未安装");
            return false;
        }
    }
}
