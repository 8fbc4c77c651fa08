/*
 * Lazily builds one shared Gson; double-checked locking on the volatile field keeps concurrent
 * first callers from building two.
 */
package com.lanvitor.android.sdk.splash.util;

import com.google.gson.Gson;

public class SingleInstanceUtils {

    public static volatile Gson sGson;

    public static Gson getGsonInstance() {
        if (sGson == null) {
            synchronized (SingleInstanceUtils.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
