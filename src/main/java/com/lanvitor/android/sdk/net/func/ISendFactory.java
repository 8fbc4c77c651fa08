/*
 * Hands out an ISend for a source and takes it back for reuse.
 */
package com.lanvitor.android.sdk.net.func;

public interface ISendFactory<T> {
    ISend<T> obtain(T source);

    void recycle(ISend<T> send);
}
