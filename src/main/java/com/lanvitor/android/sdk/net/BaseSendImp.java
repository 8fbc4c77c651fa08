/*
 * Base ISend that stores the request source. On any failure it adds to NetWorkUtil's shared
 * failure count, which can stop further sends.
 */
package com.lanvitor.android.sdk.net;

import com.lanvitor.android.sdk.net.func.ISend;

import okhttp3.Call;

/** Holds the request source; a failure counts towards NetWorkUtil's limit. */
public abstract class BaseSendImp<T> implements ISend<T> {
    public T mSource;

    @Override
    public T getRequestSource() {
        return mSource;
    }

    @Override
    public ISend<T> setRequestSource(T source) {
        mSource = source;
        return this;
    }

    @Override
    public ISend<T> cleanMyself() {
        // Clearing the source lets a recycled sender drop its reference before reuse.
        mSource = null;
        return this;
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        NetWorkUtil.addFailTime();
    }
}
