/*
 * Wraps a callback so that, whatever thread calls onCallback, the wrapped callback runs later on
 * the main thread.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * 将回调切换到主线程执行
 */
public class LambdaMainCallbackWrapper<T>  implements LambdaCallback<T> {
    public Handler handler;
    public LambdaCallback<T> callback;

    public LambdaMainCallbackWrapper(LambdaCallback<T> callback) {
        this.callback = callback;
        // The handler is bound to the main looper, so posts reach the main thread even when the
        // wrapper is built on another thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCallback(final T value) {
        // The call is always deferred: onCallback returns before the wrapped callback runs, even
        // on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(value);
            }
        });
    }

}
