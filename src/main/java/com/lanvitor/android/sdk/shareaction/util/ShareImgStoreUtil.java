package com.lanvitor.android.sdk.shareaction.util;

import android.content.Context;

import java.io.File;

/**
 * The folder where share images are downloaded, made and compressed.
 */
public class ShareImgStoreUtil {

    private static File sStoreDir;

    public static void initImgStore(Context context) {
        sStoreDir = new File(context.getCacheDir(), "share_img");
        sStoreDir.mkdirs();
    }

    public static File getStoreDir() {
        return sStoreDir;
    }
}
