package com.lanvitor.android.sdk.jarvis.debug.tool.adapter;

import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.EmptyReactNativeAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ReactNativeAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.EmptyWebViewAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.WebViewAdapter;

/**
 * ContainerAdapterPool 是一个单例类，用于管理不同容器的适配器。
 * 它提供了注册和获取 WebViewAdapter 和 ReactNativeAdapter 的功能。
 */
public class ContainerAdapterPool {

    /**
     * 单例实例，线程安全。
     */
    public final static ContainerAdapterPool INSTANCE = new ContainerAdapterPool();

    /**
     * 获取单例实例。
     *
     * @return ContainerAdapterPool 实例。
     */
    public static ContainerAdapterPool getInstance() {
        // This is always the same eagerly created instance, and the static getters below read from
        // it too.
        return INSTANCE;
    }

    /**
     * ReactNativeAdapter 实例，默认为空实现。
     */
    public ReactNativeAdapter reactNativeAdapter = new EmptyReactNativeAdapter();

    /**
     * WebViewAdapter 实例，默认为空实现。
     */
    public WebViewAdapter webViewAdapter = new EmptyWebViewAdapter();

    /**
     * 获取当前的 ReactNativeAdapter 实例。
     *
     * @return ReactNativeAdapter 实例。
     */
    public static ReactNativeAdapter getReactNativeAdapter() {
        // This returns the empty implementation until an adapter is registered. The fields are
        // public, so they can also be replaced without calling register.
        return getInstance().reactNativeAdapter;
    }

    /**
     * 获取当前的 WebViewAdapter 实例。
     *
     * @return WebViewAdapter 实例。
     */
    public static WebViewAdapter getWebViewAdapter() {
        return getInstance().webViewAdapter;
    }

    /**
     * 注册 ReactNativeAdapter 实例。
     *
     * @param reactNativeAdapter 要注册的 ReactNativeAdapter 实例。
     */
    public void registerReactNativeAdapter(ReactNativeAdapter reactNativeAdapter) {
        // This replaces any earlier adapter, because the pool holds one per container type. The
        // argument is stored as given, including null.
        this.reactNativeAdapter = reactNativeAdapter;
    }

    /**
     * 注册 WebViewAdapter 实例。
     *
     * @param webViewAdapter 要注册的 WebViewAdapter 实例。
     */
    public void registerWebViewAdapter(WebViewAdapter webViewAdapter) {
        // Like the ReactNative case, this keeps only the last registered WebView adapter.
        this.webViewAdapter = webViewAdapter;
    }
}
