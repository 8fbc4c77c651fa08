/*
 * Generic single-method callback that receives one value of type T.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager;

public interface LambdaCallback<T> {
    void onCallback(T value);
}
