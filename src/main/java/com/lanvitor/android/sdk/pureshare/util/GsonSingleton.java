/*
 * Hands out one shared Gson, created when the class loads.
 */
package com.lanvitor.android.sdk.pureshare.util;

import com.google.gson.Gson;

public class GsonSingleton {
    private static final Gson GSON = new Gson();

    public static Gson getGsonInstance() {
        return GSON;
    }
}
