/*
 * Base for bridges that H5 can call. It recovers F and T at runtime from the generic declaration
 * of the concrete subclass, and exposes them through getFromType and getToType. JsToNativeCallBack
 * takes such a Type to serialize results.
 */
package com.lanvitor.android.jarvis.webview.bridge;

import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * H5 调用的 Bridge：F 为 H5 参数类型，T 为回传给 H5 的数据类型
 */
public abstract class JarvisWebviewJsBridge<F, T> implements Bridge {

    public abstract void onTriggered(JarvisWebviewFragment fragment, String url, F params, JsToNativeCallBack<T> callBack);

    public Type getFromType() {
        return typeArgument(0);
    }

    public Type getToType() {
        return typeArgument(1);
    }

    // 从子类声明的泛型参数中取类型
    private Type typeArgument(int index) {
        Class<?> clazz = getClass();
        // Walks up to the class that directly extends this base, because only that declaration
        // names F and T. For example, C extends B, and B extends JarvisWebviewJsBridge<Map, Void>:
        // the walk stops at B.
        while (clazz.getSuperclass() != JarvisWebviewJsBridge.class) {
            clazz = clazz.getSuperclass();
        }
        Type type = clazz.getGenericSuperclass();
        // A raw subclass yields a plain Class rather than a ParameterizedType, so both arguments
        // fall back to Object.class.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }
}
