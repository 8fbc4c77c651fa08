/*
 * Adapts a LambdaCallback so its result is delivered on the Android main thread: onCallback posts
 * a Runnable to a main-looper Handler and returns at once, and the wrapped callback runs later
 * with the same value.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager;

import android.os.Handler;
import android.os.Looper;

// 获取外部的回调，通过主线程回调给外部
public class LambdaMainCallbackWrapper<T> implements LambdaCallback<T> {

    public LambdaCallback<T> callback;
    public Handler handler;

    public LambdaMainCallbackWrapper(LambdaCallback<T> callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCallback(final T callbackVar) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(callbackVar);
            }
        });
    }

}
