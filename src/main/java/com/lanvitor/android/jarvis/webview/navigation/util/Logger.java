/*
 * Writes to Logcat under one tag; the exception overload logs only the message, at error level, as
 * "null" when absent.
 */
package com.lanvitor.android.jarvis.webview.navigation.util;

import android.util.Log;

public class Logger {

    public static final String TAG = "JARVIS_WEB_NAVIGATION";

    public static void d(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()));
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
