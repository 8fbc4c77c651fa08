package com.lanvitor.android.sdk.net.func;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** One request built from its source; reusable through an ISendFactory. */
public interface ISend<T> {
    Request makeRequest();

    void onFailure(Call call, Throwable e);

    void onResponse(Call call, Response response);

    T getRequestSource();

    ISend<T> setRequestSource(T source);

    /** Drops the source so the sender can be recycled. */
    ISend<T> cleanMyself();
}
