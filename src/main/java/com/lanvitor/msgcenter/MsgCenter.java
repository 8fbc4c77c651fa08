/*
 * Holds the process-wide URL selector for the message-center API. ServiceAccessor reads it through
 * getBaseUrlSelector only when it first builds its Retrofit.
 */
package com.lanvitor.msgcenter;

import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;

public final class MsgCenter {

    public static BaseUrlSelector baseUrlSelector = new BaseUrlSelector.Builder()
        .setProdUrl("https://api.example/")// 生产环境
        .setPreUrl("http://api-pre.example/")// 预发环境
        .setDevUrl("http://api-dev.example/")// 日常环境
        .build();

    public static BaseUrlSelector getBaseUrlSelector() {
        return baseUrlSelector;
    }

    @Deprecated
    public static void setBaseUrlSelector(BaseUrlSelector urlSelector) {
        baseUrlSelector = urlSelector;
    }

    /**
     * Rebuilds the selector with the same three URLs plus the custom one. Call this before the
     * first ServiceAccessor.getRetrofit, because the built Retrofit keeps its base URL.
     */
    public static void setCustomUrl(String customUrl) {
        baseUrlSelector = new BaseUrlSelector.Builder()
            .setProdUrl("https://api.example/")// 生产环境
            .setPreUrl("http://api-pre.example/")// 预发环境
            .setDevUrl("http://api-dev.example/")// 日常环境
            .setCustomUrl(customUrl) // 自定义环境
            .build();
    }

}
