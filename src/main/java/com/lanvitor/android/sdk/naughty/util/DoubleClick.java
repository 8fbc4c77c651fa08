/*
 * Calls back only on the second of two emits that come within INTERVAL ms of each other.
 */
package com.lanvitor.android.sdk.naughty.util;

import android.os.SystemClock;

/**
 * 500ms 内的第二次点击才回调
 */
public class DoubleClick<T> {
    public static final long INTERVAL = 500;
    public final Callback<T> mCallback;
    public long mLastTime;

    public DoubleClick(Callback<T> callback) {
        mCallback = callback;
    }

    public void emit(T value) {
        long now = SystemClock.uptimeMillis();
        // A gap equal to INTERVAL still counts. Clearing mLastTime after a pass means a third
        // quick emit starts a new pair: with emits at 1000, 1300 and 1600 ms, the callback runs
        // once, at 1300.
        if (mLastTime > 0 && now - mLastTime <= INTERVAL) {
            mLastTime = 0;
            mCallback.pass(value);
        } else {
            mLastTime = now;
        }
    }

    public interface Callback<T> {
        void pass(T value);
    }
}
