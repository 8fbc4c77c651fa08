/*
 * Adapts a debug tool's WebViewAdapter interface to the app's own WebView layer. Each method
 * delegates to a singleton manager, the bridge registry or a user-agent helper, and returns the
 * result as is. Page callbacks are wrapped so that the debug tool receives page start and finish
 * events only.
 */
package com.lanvitor.android.jarvis.webview.debug;

import android.app.Activity;

import com.lanvitor.android.jarvis.webview.connectors.BridgeProcessor;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewManager;
import com.lanvitor.android.jarvis.webview.core.widget.webview.callback.JarvisWebviewPageCallback;
import com.lanvitor.android.jarvis.webview.util.JarvisUserAgentUtil;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.PageCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.WebViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *     desc   : WebView适配器
 */
public class JarvisWebViewDebugAdapter implements WebViewAdapter {

    @Override
    public void addPageCallback(final PageCallback callback) {
        // Each call creates a new wrapper that keeps the debug-side callback and forwards to it.
        JarvisWebviewManager.getInstance().addPageCallback(new JarvisWebviewPageCallback() {
            @Override
            public void onPageStarted(String url) {
                callback.onPageStarted(url);
            }

            @Override
            public void onPageFinished(String url) {
                callback.onPageFinished(url);
            }

            @Override
            public void onPageProgress(int newProgress) {

            }

            // Progress, title and error events stop here and are not passed to the debug callback.
            @Override
            public void onPageTitle(String title) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

            }
        });
    }

    @Override
    public List<String> getBridgeMap() {
        // Copies the registry's key set into a new list, so the caller gets bridge names only, and
        // changes to the returned list leave the registry untouched.
        return new ArrayList<>(BridgeProcessor.getInstance().getBridgeMap().keySet());
    }

    @Override
    public String getUrl(Activity activity) {
        return JarvisWebviewManager.getUrl(activity);
    }

    @Override
    public String getWebViewUA() {
        return JarvisUserAgentUtil.getLanvitorUA();
    }

    @Override
    public boolean isWebViewActivity(Activity activity) {
        // A plain type check: subclasses of JarvisWebviewActivity also count, and a null activity
        // gives false.
        return activity instanceof JarvisWebviewActivity;
    }

    @Override
    public String getWebViewVersion() {
        // A constant; nothing is read from the device at runtime.
        return "1.0";
    }
}
