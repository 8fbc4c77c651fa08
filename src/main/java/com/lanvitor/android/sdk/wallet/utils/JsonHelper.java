/*
 * Null-aware JSON reads: a key that is missing or holds JSON null gives 0 for ints and the given
 * default for strings, which is null in the two-argument overload.
 */
package com.lanvitor.android.sdk.wallet.utils;

import org.json.JSONObject;

public class JsonHelper {
    public static int optInt(JSONObject jo, String key) {
        if (jo.isNull(key)) {
            return 0;
        }
        return jo.optInt(key);
    }

    public static String optString(JSONObject jo, String key, String defaultValue) {
        if (jo.isNull(key)) {
            return defaultValue;
        }
        return jo.optString(key, defaultValue);
    }

    public static String optString(JSONObject jo, String key) {
        return optString(jo, key, null);
    }
}
