/*
 * Async result callback: data on success, the Throwable on failure.
 */
package com.lanvitor.android.sdk.wallet.model_helper;

public interface OnResultListener<T> {
    void onSuccess(T data);

    void onFailure(Throwable t);
}
