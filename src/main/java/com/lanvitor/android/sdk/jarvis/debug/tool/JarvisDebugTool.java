/*
 * Static entry point for the debug tool. `init` stores the WebView and React Native adapters in
 * the shared `ContainerAdapterPool` singleton and registers `PageHistoryCollector` with the
 * application. `open` and `getDebugPlugin` depend on that setup and throw `IllegalStateException`
 * until some `init` overload has run. The one-argument `init` falls back to the empty adapters,
 * which log an error and return placeholder values.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.EmptyReactNativeAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ReactNativeAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.EmptyWebViewAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.WebViewAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.debugplugin.JarvisDebugPlugin;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.JarvisDebugActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory.PageHistoryCollector;

/**
 * JarvisDebugTool类用于Android应用程序中的调试工具管理。
 * 提供了初始化和打开调试工具的方法，以及获取调试插件的方法。
 */

public class JarvisDebugTool {

    // 标记JarvisDebugTool是否已初始化
    public static boolean isInit;

    /**
     * 检查JarvisDebugTool是否已初始化。
     * 如果未初始化，则抛出IllegalStateException异常。
     */
    public static void checkInitThrowable() {
        // Only `init` sets `isInit` to true, and no code here clears it. After the first `init`,
        // this check passes for the rest of the process.
        if (!isInit) throw new IllegalStateException("JarvisDebugTool 未进行初始化");
    }

    /**
     * 获取JarvisDebugTool的调试插件。
     *
     * @return 返回调试插件的实例。
     */
    public static JarvisDebugPlugin getDebugPlugin() {
        checkInitThrowable();
        // Each call builds a new plugin object; nothing is cached between calls.
        return new JarvisDebugPlugin();
    }


    /**
     * 打开调试工具。
     * 必须在初始化之后调用此方法。
     *
     * @param context 调用调试工具的上下文。
     */
    public static void open(Context context) {
        checkInitThrowable();
        JarvisDebugActivity.startActivity(context);
    }

    /**
     * 初始化JarvisDebugTool。
     *
     * @param application 应用程序实例，用于初始化调试工具。
     */
    public static void init(Application application) {
        // With the empty adapters, WebView and React Native queries log an error and return
        // neutral values instead of throwing.
        init(application, new EmptyWebViewAdapter(), new EmptyReactNativeAdapter());
    }

    /**
     * 初始化JarvisDebugTool，并指定WebView和ReactNative的适配器。
     *
     * @param application       应用程序实例，用于初始化调试工具。
     * @param webViewAdapter    WebView适配器实例。
     * @param reactNativeAdapter ReactNative适配器实例。
     */
    public static void init(Application application, @NonNull WebViewAdapter webViewAdapter, @NonNull ReactNativeAdapter reactNativeAdapter) {
        // The flag is raised before the adapters are stored. A second `init` call overwrites the
        // adapters registered earlier, because the register methods only assign a field.
        isInit = true;
        //存储各种驱动委托
        ContainerAdapterPool.getInstance().registerWebViewAdapter(webViewAdapter);
        ContainerAdapterPool.getInstance().registerReactNativeAdapter(reactNativeAdapter);
        //PageHistoryCollector的初始化注册回调
        PageHistoryCollector.init(application);
    }


}
