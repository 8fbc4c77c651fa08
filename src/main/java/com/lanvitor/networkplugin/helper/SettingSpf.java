/*
 * Persists the capture-all flag in a private SharedPreferences file named by PREFS_NAME, reading
 * false when the flag was never set.
 */
package com.lanvitor.networkplugin.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSpf {
    public SharedPreferences prefs;
    public static String PREFS_NAME = "setting";
    public static String KEY_CAPTURE_ALL = "capture_all";

    public SettingSpf(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCaptureAll() {
        return prefs.getBoolean(KEY_CAPTURE_ALL, false);
    }

    public void setCaptureAll(boolean captureAll) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CAPTURE_ALL, captureAll);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
