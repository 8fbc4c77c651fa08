/*
 * Stores string settings in two private preference files, one for kept params and one for the
 * cache, both opened through the application context. Writes use apply(), which updates memory at
 * once and saves to disk in the background. Getters return the string typed as Object, so callers
 * cast it.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String settings of the wallet: kept ones (param) and the flow's cache. */
public class SharedPreferencesUtils {
    private static final String FILE = "walletsdk_params";
    private static final String CACHE_FILE = "walletsdk_cache";

    public static void setParam(Context context, String key, String value) {
        prefs(context, FILE).edit().putString(key, value).apply();
    }

    public static Object getParam(Context context, String key, String defaultValue) {
        return prefs(context, FILE).getString(key, defaultValue);
    }

    public static void setCacheParam(Context context, String key, String value) {
        prefs(context, CACHE_FILE).edit().putString(key, value).apply();
    }

    public static Object getCacheParam(Context context, String key, String defaultValue) {
        return prefs(context, CACHE_FILE).getString(key, defaultValue);
    }

    private static SharedPreferences prefs(Context context, String name) {
        // The application context keeps no Activity alive, and the same file name always yields
        // the same SharedPreferences instance.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
