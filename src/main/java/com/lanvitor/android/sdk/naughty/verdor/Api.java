package com.lanvitor.android.sdk.naughty.verdor;

/**
 * RN 包管理服务地址
 */
public class Api {
    public static final String HOST = "https://srn-hub.example";
    /** 指定包的历史版本，%s 为包名 */
    public static final String HOST_BUNDLE_HISTORY = HOST + "/rn/history?name=%s";
    /** 各包的最新版本，POST {"dependencies": {name: version}} */
    public static final String HOST_BUNDLE_LATEST_VERSION = HOST + "/rn/latest";
}
