/*
 * Holds the base-URL selector for the push report service: fixed dev, pre and prod URLs,
 * optionally with a custom URL. ServiceAccessor reads it only when it first builds the report
 * Retrofit, so setCustomUrl must run before the first report call to take effect.
 */
package com.lanvitor.android.sdk.NirvanaPush.network;

import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;

public class NirvanaPushCenter {
    public static final String DEV_URL = "http://push-center.dev.example/";
    public static final String PRE_URL = "http://push-center.pre.example/";
    public static final String PROD_URL = "https://push-center.prod.example/";

    public static BaseUrlSelector sBaseUrlSelector = new BaseUrlSelector.Builder()
            .setProdUrl(PROD_URL)
            .setPreUrl(PRE_URL)
            .setDevUrl(DEV_URL)
            .build();

    public static BaseUrlSelector getBaseUrlSelector() {
        return sBaseUrlSelector;
    }

    @Deprecated
    public static void setBaseUrlSelector(BaseUrlSelector baseUrlSelector) {
        sBaseUrlSelector = baseUrlSelector;
    }

    /**
     * Rebuilds the selector with the three fixed URLs plus the given custom one, replacing any
     * earlier selector.
     */
    public static void setCustomUrl(String customUrl) {
        sBaseUrlSelector = new BaseUrlSelector.Builder()
                .setProdUrl(PROD_URL)
                .setPreUrl(PRE_URL)
                .setDevUrl(DEV_URL)
                .setCustomUrl(customUrl)
                .build();
    }
}
