/*
 * A one-method callback that receives a value, usable as a lambda target.
 */
package com.lanvitor.android.sdk.naughty.core;

public interface LambdaCallback<T> {
    void onCallback(T value);
}
