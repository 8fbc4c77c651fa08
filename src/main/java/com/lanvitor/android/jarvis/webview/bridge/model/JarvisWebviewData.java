/*
 * Bundles H5 params with the callback that answers H5, plus an optional listener for a receiver's
 * result.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;

/**
 * 经路由交给业务方的 Bridge 数据：H5 参数、回传 H5 的回调和结果监听
 */
public class JarvisWebviewData<P, R> {
    public final P params;
    public final JsToNativeCallBack<R> callBack;
    /**
     * Mutable, and null until setOnResultListener is called, unlike the final params and callBack.
     */
    public OnResultListener<R> onResultListener;

    public JarvisWebviewData(P params, JsToNativeCallBack<R> callBack) {
        this.params = params;
        this.callBack = callBack;
    }

    public void setOnResultListener(OnResultListener<R> onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnResultListener<T> {
        void onResult(T data);
    }
}
