package com.lanvitor.android.himekaidou;

/**
 * A Callback that is also told how many bytes of the total have gone up.
 */
public interface ProgressCallback<T> extends Callback<T> {
    void onProgress(int progress, int total);
}
