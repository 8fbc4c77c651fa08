/*
 * Fallback WebView adapter for when none is registered. Each method logs an error, then returns an
 * empty list, a fixed placeholder string or false. `addPageCallback` discards its callback.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EmptyWebViewAdapter implements WebViewAdapter {

    private void logError(){
        Log.e("JarvisDebugTool","need register WebViewAdapter");
    }

    @Override
    public List<String> getBridgeMap() {
        logError();
        // A new empty list is returned each time, so callers may modify it freely.
        return new ArrayList<>();
    }

    @Override
    public String getUrl(Activity activity) {
        logError();
        return "empty";
    }

    @Override
    public String getWebViewUA() {
        logError();
        return "empty";
    }

    @Override
    public String getWebViewVersion() {
        logError();
        return "empty";
    }

    @Override
    public boolean isWebViewActivity(Activity activity) {
        logError();
        return false;
    }

    @Override
    public void addPageCallback(PageCallback callback) {
        // The callback is never stored or called.
        logError();
    }
}
