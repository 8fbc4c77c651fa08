/*
 * Checks whether the manifest declares the callback activity a channel's SDK needs, by asking the
 * package manager for that class name inside the app's own package.
 */
package com.lanvitor.android.sdk.shareaction.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A channel can answer only if the app declares the entry activity its SDK calls back.
 */
public class ShareConfigUtil {

    public static boolean isConfigWeChat(Context context) {
        return hasActivity(context, context.getPackageName() + ".wxapi.WXEntryActivity");
    }

    public static boolean isConfigDingDing(Context context) {
        return hasActivity(context, context.getPackageName() + ".ddshare.DDShareActivity");
    }

    private static boolean hasActivity(Context context, String className) {
        try {
            // Flags 0 ask for no extra data; only whether the lookup succeeds matters, and an
            // undeclared activity surfaces as NameNotFoundException, turned into false.
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
