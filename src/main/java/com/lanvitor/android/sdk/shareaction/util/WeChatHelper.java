package com.lanvitor.android.sdk.shareaction.util;

/**
 * WeChat helpers.
 */
public class WeChatHelper {

    /** A transaction id that WeChat hands back with the result: the type and the time. */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
