/*
 * Routes bridge registration and native-to-JS messaging to two shared registries. Local bridges go
 * to LocalBridgeRegistry and JS bridges go to WebBridgeManager. A page binds its WebView through
 * enableBridgeIn, which also notifies the local registry. Sends and removals are keyed by the
 * WebView, while closeJarvis clears a page's JS bridges by page id. Apart from its lazily created
 * singleton, the processor keeps no state of its own, and every method delegates directly.
 */
package com.lanvitor.android.jarvis.webview.connectors;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.jarvis.webview.bridge.Bridge;
import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewLocalBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.NativeToJsCallback;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.widget.webview.JarvisWebview;

import java.util.Map;

import unnamed.LocalBridgeRegistry;
import unnamed.WebBridgeManager;

public class BridgeProcessor {
    public static BridgeProcessor instance = null;

    /**
     * Lazily creates the shared instance. The second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static BridgeProcessor getInstance() {
        if (null == instance) {
            synchronized (BridgeProcessor.class) {
                if (null == instance) {
                    instance = new BridgeProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * 注册 bridge
     *
     * @param bridge bridge
     */
    public void registerBridge(@Nullable Bridge bridge) {
        // A null bridge is ignored without error, so callers may pass a factory result straight
        // in.
        if (bridge == null) return;

        // The local type is checked first, so an object matching both types is registered only as
        // local. A Bridge of neither type is dropped without error.
        if (bridge instanceof JarvisWebviewLocalBridge) {
            LocalBridgeRegistry.getInstance().registerBridge((JarvisWebviewLocalBridge) bridge);
        } else if (bridge instanceof JarvisWebviewJsBridge) {
            WebBridgeManager.getInstance().registerBridge((JarvisWebviewJsBridge) bridge);
        }
    }

    /**
     * 注销 Bridge，仅处理 js bridge
     *
     * @param bridge bridge
     */
    public void unregisterBridge(@NonNull Bridge bridge) {
        // Only JS bridges are removed here. Local bridges are left in LocalBridgeRegistry.
        if (bridge instanceof JarvisWebviewJsBridge) {
            WebBridgeManager.getInstance().unregisterBridge((JarvisWebviewJsBridge) bridge);
        }
    }

    /**
     * 页面关闭时调用
     *
     * @param pageID 页面id
     */
    public void closeJarvis(String pageID) {
        // Expects the same page id that was passed to enableBridgeIn, since WebBridgeManager
        // tracks page bridges under that id.
        WebBridgeManager.getInstance().removePageBridges(pageID);
    }

    /**
     * 启用某个页面 Bridge
     *
     * @param pageID 页面id
     * @param webView WebView
     * @param webViewClient WebViewClient
     * @param fragment Fragment
     */
    public void enableBridgeIn(String pageID, JarvisWebview webView, WebViewClient webViewClient, JarvisWebviewFragment fragment) {
        // The WebView is bound before the local registry is notified, so local bridges are told
        // after the page's WebView, client and fragment are attached.
        WebBridgeManager.getInstance().bindWebView(pageID, webView, webViewClient, fragment);
        LocalBridgeRegistry.getInstance().onBridgeEnabled();
    }

    public Map<String, JarvisWebviewJsBridge> getBridgeMap() {
        // Returns the manager's map as it is, with nothing wrapped or filtered here.
        return WebBridgeManager.getInstance().getRegisteredBridges();
    }

    public void loadImage(Context context, ImageView imageView, String path, String imageSize) {
        // imageSize is passed through unchanged. EventDisPatcher passes an empty string.
        WebBridgeManager.getInstance().loadImage(context, imageView, path, imageSize);
    }

    /**
     * 移除js监听的方法
     *
     * @param webView 页面的 WebView
     * @param name   方法名称
     */
    public void offBridge(WebView webView, String name) {
        // The WebView instance itself identifies the page.
        WebBridgeManager.getInstance().removeBridge(webView, name);
    }

    /**
     * 发送js要监听的方法
     *
     * @param webView  页面的 WebView
     * @param name     方法名称
     * @param params   参数
     * @param callback 回调数据
     */
    public void sendBridge(WebView webView, String name, Map<String, Object> params, NativeToJsCallback callback) {
        // Each sendBridge overload maps to its own manager method, chosen by whether params, a
        // callback, both or neither are supplied.
        WebBridgeManager.getInstance().sendToJsWithParamsAndCallback(webView, name, params, callback);
    }

    public void sendBridge(WebView webView, String name) {
        WebBridgeManager.getInstance().sendToJs(webView, name);
    }

    /**
     * 发送js要监听的方法
     *
     * @param webView 页面的 WebView
     * @param name   方法名称
     * @param params 参数
     */
    public void sendBridge(WebView webView, String name, Map<String, Object> params) {
        WebBridgeManager.getInstance().sendToJsWithParams(webView, name, params);
    }

    public void sendBridge(WebView webView, String name, NativeToJsCallback callback) {
        WebBridgeManager.getInstance().sendToJsWithCallback(webView, name, callback);
    }

}
