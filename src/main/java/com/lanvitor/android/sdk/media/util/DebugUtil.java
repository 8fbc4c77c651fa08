/*
 * Writes info messages to the Android log under one shared tag.
 */
package com.lanvitor.android.sdk.media.util;

import android.util.Log;

public final class DebugUtil {
    public static final String TAG = "Phoenix";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
