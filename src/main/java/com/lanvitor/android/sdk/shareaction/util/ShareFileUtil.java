/*
 * Stores share images as JPEG files in the image store folder and names them by the MD5 hex digest
 * of a key, so one key gives one file name.
 */
package com.lanvitor.android.sdk.shareaction.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Files of the share images.
 */
public class ShareFileUtil {

    /**
     * Writes the bitmap as a JPEG named name in the image store and returns its path.
     */
    public static String saveImage(Context context, Bitmap bitmap, String name) {
        File dir = ShareImgStoreUtil.getStoreDir();
        // The folder is set only by initImgStore; if that was never called, it is created here
        // from the given context before writing.
        if (dir == null) {
            ShareImgStoreUtil.initImgStore(context);
            dir = ShareImgStoreUtil.getStoreDir();
        }
        // An existing file of the same name is overwritten, so saving twice under one key keeps
        // the last bitmap.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Write errors surface as an unchecked exception carrying the file path.
            throw new IllegalStateException("share image not saved: " + file, e);
        }
        return file.getAbsolutePath();
    }

    public static String getImgMd5Name(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                // Two lowercase hex digits per byte, so the 16-byte digest gives a 32-character
                // name; byte 0x0a becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable the key's hashCode is used instead, which can be
            // shorter and start with "-".
            return String.valueOf(key.hashCode());
        }
    }
}
