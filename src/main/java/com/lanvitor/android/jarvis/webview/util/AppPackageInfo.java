/*
 * Wraps a PackageInfo looked up through one shared static PackageManager and exposes its version
 * code and name. setPackageManager has to run before any lookup. Lookups return null on any
 * exception, including an unknown package name or a manager that was never set.
 */
package com.lanvitor.android.jarvis.webview.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AppPackageInfo {

    public static PackageManager packageManager;

    public final PackageInfo packageInfo;

    public AppPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    @Nullable
    public static AppPackageInfo getByPackageName(String packageName) {
        // Flags 0 asks for no optional sections of the package info.
        return getByPackageNameWithFlags(packageName, 0);
    }

    @Nullable
    public static AppPackageInfo getByPackageNameWithFlags(String packageName, @PackageInfoFlags int flags) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            return new AppPackageInfo(packageInfo);
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersionCode() {
        return packageInfo.versionCode;
    }

    public String getVersionName() {
        return packageInfo.versionName;
    }

    public static void setPackageManager(PackageManager pm) {
        packageManager = pm;
    }

    /**
     * Retained only in source, so it marks the flags parameter for tools and has no effect at run
     * time; it lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PackageInfoFlags {

    }
}
