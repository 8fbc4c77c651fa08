/*
 * A single shared INSTANCE keeps the OkHttp interceptors that callers add, in the order added; the
 * list is public and read directly.
 */
package com.lanvitor.android.sdk.NirvanaPush.network;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 使用方添加的 interceptor，ServiceAccessor 建 client 时读取
 */
public final class HttpInterceptorHolder {

    public static final HttpInterceptorHolder INSTANCE = new HttpInterceptorHolder();

    public final List<Interceptor> interceptors = new ArrayList<>();

    public void addInterceptor(Interceptor interceptor) {
        // Null interceptors are dropped instead of stored.
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }
}
