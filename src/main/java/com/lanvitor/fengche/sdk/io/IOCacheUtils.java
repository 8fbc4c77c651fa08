package com.lanvitor.fengche.sdk.io;

import android.content.Context;

import java.io.File;

public class IOCacheUtils {

    /**
     * Empties the app's internal and external cache dirs; the dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteRecursive(file);
                }
            }
        }
    }
}
