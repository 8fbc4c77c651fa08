/*
 * Lazily creates one shared OkHttpClient with double-checked locking. volatile makes the fully
 * built client visible to other threads before they skip the lock.
 */
package com.lanvitor.android.sdk.network.util;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient for the callers that need a plain client.
 */
public final class SingleInstanceUtils {

    public static volatile OkHttpClient sOkHttpClient;

    public static OkHttpClient getOkhttpClientInstance() {
        if (sOkHttpClient == null) {
            synchronized (SingleInstanceUtils.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient();
                }
            }
        }
        return sOkHttpClient;
    }
}
