/*
 * Writes the splash SDK's debug messages to logcat under one tag.
 */
package com.lanvitor.android.sdk.splash.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "SplashSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
