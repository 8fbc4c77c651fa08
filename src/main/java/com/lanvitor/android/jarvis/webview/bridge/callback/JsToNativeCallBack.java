/*
 * Wraps a Jockey completion listener so that bridge results go back to H5 as JSON, serialized with
 * the declared toType.
 */
package com.lanvitor.android.jarvis.webview.bridge.callback;

import com.jockey.JockeyHandler.OnCompletedListener;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;

import java.lang.reflect.Type;

/**
 * 把 Bridge 的结果以 JSON 回传给 H5
 */
public class JsToNativeCallBack<T> {
    public final OnCompletedListener listener;
    public final Type toType;

    public JsToNativeCallBack(OnCompletedListener listener, Type toType) {
        this.listener = listener;
        this.toType = toType;
    }

    public void callBack(T data) {
        // A null result is passed to the listener as null and is not serialized.
        listener.onCompleted(data == null ? null : GsonUtil.getGson().toJson(data, toType));
    }
}
