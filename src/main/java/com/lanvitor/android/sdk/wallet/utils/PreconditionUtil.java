package com.lanvitor.android.sdk.wallet.utils;

import android.text.TextUtils;

/** Checks of server data: a broken item throws, and its reader drops it. */
public class PreconditionUtil {

    public static String assertNotEmptyAfterTrim(String value) {
        String trimmed = value == null ? null : value.trim();
        if (TextUtils.isEmpty(trimmed)) {
            throw new IllegalArgumentException("empty value");
        }
        return trimmed;
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("condition failed");
        }
    }
}
