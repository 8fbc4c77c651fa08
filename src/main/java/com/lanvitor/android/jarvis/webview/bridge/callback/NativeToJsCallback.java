/*
 * Abstract handler for H5 replies to native events, with the reply data typed as T.
 */
package com.lanvitor.android.jarvis.webview.bridge.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * H5 对原生事件的回应，按 T 转换后回调
 */
public abstract class NativeToJsCallback<T> {

    public abstract void onCallBack(String event, T data);

    public Type getToType() {
        // Reads T from the direct superclass only, so an anonymous new NativeToJsCallback<Foo>()
        // {} yields Foo. An indirect subclass whose parent is not parameterized falls back to
        // Object.class.
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
