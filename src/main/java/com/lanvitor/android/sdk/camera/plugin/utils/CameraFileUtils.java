package com.lanvitor.android.sdk.camera.plugin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the camera keeps its pictures: the app's own picture folder. */
public class CameraFileUtils {

    /** name.jpg in the picture folder; null when the folder can't be had. */
    public static File getOutputPicFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), "pictures");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return new File(dir, name + ".jpg");
    }
}
