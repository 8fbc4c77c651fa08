package com.lanvitor.android.sdk.dataupload.upload.utils;

import android.util.Log;

/**
 * The data upload log; silent unless debug is set.
 */
public final class LogUtil {

    public static final String TAG = "DataUpload";

    public static boolean sDebug = false;

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
