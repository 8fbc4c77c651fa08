package com.lanvitor.android.sdk.media.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class PictureFileUtils {

    /**
     * The path of the file in the directory (the app's pictures folder when none is given),
     * creating the directory.
     */
    public static String createDir(Context context, String fileName, String directoryPath) {
        File dir = TextUtils.isEmpty(directoryPath)
                ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(directoryPath);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
