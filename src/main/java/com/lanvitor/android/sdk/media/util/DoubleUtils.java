package com.lanvitor.android.sdk.media.util;

import android.os.SystemClock;

public final class DoubleUtils {
    public static final long TIME = 800;
    public static long lastClickTime;

    /** True for a second call within TIME ms of the one before. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < TIME;
        lastClickTime = now;
        return fast;
    }
}
