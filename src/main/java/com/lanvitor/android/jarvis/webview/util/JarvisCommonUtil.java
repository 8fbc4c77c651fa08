/*
 * Reads the app's own version name from PackageManager, returning null if its own package cannot
 * be found, and its application label as a String.
 */
package com.lanvitor.android.jarvis.webview.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class JarvisCommonUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
