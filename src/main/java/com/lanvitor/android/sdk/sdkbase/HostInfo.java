/*
 * Captures once, at construction, what the SDKs need about the host app. It keeps the Application
 * and BuildType as given, cuts an app code from the package name, and reads the version from
 * PackageManager. The same app code is returned by both getAppName and getScheme.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app: its Application, build type, version, and its app code, which is also the
 * scheme of its route links (the last part of the package name).
 */
public class HostInfo {
    public final Application application;
    public final BuildType buildType;
    public final String appName;
    public final int versionCode;
    public final String versionName;

    public HostInfo(Application application, BuildType buildType) {
        this.application = application;
        this.buildType = buildType;
        String packageName = application.getPackageName();
        // Keeps the text after the last dot, e.g. a package "com.example.shop" gives "shop". A
        // name without dots is kept whole, since lastIndexOf then gives -1.
        this.appName = packageName.substring(packageName.lastIndexOf('.') + 1);
        PackageInfo info = null;
        try {
            info = application.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // If the package lookup fails, versionCode becomes 0 and versionName becomes empty rather
        // than null.
        this.versionCode = info == null ? 0 : info.versionCode;
        this.versionName = info == null || info.versionName == null ? "" : info.versionName;
    }

    public Application getApplication() {
        return application;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public String getAppName() {
        return appName;
    }

    public String getScheme() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
