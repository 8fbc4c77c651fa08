/*
 * Single-method callback that hands one value of type T to its caller.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager;

public interface LambdaCallback<T> {
    void onCallback(T value);
}
