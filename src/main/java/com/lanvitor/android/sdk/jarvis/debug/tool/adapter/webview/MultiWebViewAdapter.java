/*
 * Combines several WebView adapters behind one `WebViewAdapter`. Every query fans out to each
 * adapter in array order. Bridge names are merged as a set, and the UA and version strings are
 * concatenated per adapter class. An activity counts as a WebView page if any adapter claims it,
 * and its URL comes from the first adapter that does. Page callbacks are registered with every
 * adapter.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiWebViewAdapter implements WebViewAdapter {

    /**
     * The varargs array is kept as passed. With no adapters, the bridge list is empty, the strings
     * are "", `isWebViewActivity` is false and `getUrl` is null.
     */
    public WebViewAdapter[] adapters;

    public MultiWebViewAdapter(WebViewAdapter... adapters) {
        this.adapters = adapters;
    }

    /**
     * 取并集
     */
    @Override
    public List<String> getBridgeMap() {
        // The `HashSet` removes duplicates but loses order. For example, ["a","b"] and ["b","c"]
        // give three names in no fixed order.
        Set<String> bridges = new HashSet<>();
        for (WebViewAdapter adapter : adapters) {
            bridges.addAll(adapter.getBridgeMap());
        }
        return new ArrayList<>(bridges);
    }

    @Override
    public String getUrl(Activity activity) {
        // The first adapter in array order that claims the activity supplies the URL. If none
        // claims it, the result is null.
        for (WebViewAdapter adapter : adapters) {
            if (adapter.isWebViewActivity(activity)){
                return adapter.getUrl(activity);
            }
        }
        return null;
    }

    /**
     * 拼接各适配器的UA
     */
    @Override
    public String getWebViewUA() {
        StringBuilder webViewUA = new StringBuilder();
        for (WebViewAdapter adapter : adapters) {
            // `getClass()` prints as "class " plus the full class name. Two adapters give "class
            // A:ua1 class B:ua2 ", with a trailing space.
            webViewUA
                    .append(adapter.getClass()).append(":").append(adapter.getWebViewUA())
                    .append(" ");
        }
        return webViewUA.toString();
    }

    /**
     * 多版本合集
     */
    @Override
    public String getWebViewVersion() {
        StringBuilder webviewVersion = new StringBuilder();
        for (WebViewAdapter adapter : adapters) {
            webviewVersion
                    .append(adapter.getClass()).append(":").append(adapter.getWebViewVersion())
                    .append(" ");
        }
        return webviewVersion.toString();
    }

    /**
     * 任一适配器判定为WebView页面即返回true
     */
    @Override
    public boolean isWebViewActivity(Activity activity) {
        boolean isWebViewActivity = false;
        for (WebViewAdapter adapter : adapters) {
            // Because `||` short-circuits, adapters after the first one that answers true are not
            // asked.
            isWebViewActivity = isWebViewActivity || adapter.isWebViewActivity(activity);
        }
        return isWebViewActivity;
    }

    @Override
    public void addPageCallback(PageCallback callback) {
        for (WebViewAdapter adapter : adapters) {
            // The same callback object goes to each adapter, so it can be invoked by several of
            // them.
            adapter.addPageCallback(callback);
        }
    }
}
