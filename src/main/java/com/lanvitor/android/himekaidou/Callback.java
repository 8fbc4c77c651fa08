package com.lanvitor.android.himekaidou;

/**
 * Result of an upload: the object's URL, or why it failed.
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailure(Exception e);
}
