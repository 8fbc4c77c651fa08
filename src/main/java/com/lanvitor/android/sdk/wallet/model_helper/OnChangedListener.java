/*
 * Callback given the value before and after a change, old first.
 */
package com.lanvitor.android.sdk.wallet.model_helper;

public interface OnChangedListener<T> {
    void onChanged(T oldData, T newData);
}
