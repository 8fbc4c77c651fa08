package com.lanvitor.android.sdk.cuckoo.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;

import java.io.File;
import java.security.MessageDigest;

public final class AppUtils {

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean isDeviceRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * MD5 of the app's signing certificate as upper-case hex, or "" when it cannot be read.
     */
    public static String getAppSignatureMD5() {
        try {
            PackageInfo info = Cuckoo.getApplication().getPackageManager()
                    .getPackageInfo(Cuckoo.getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
