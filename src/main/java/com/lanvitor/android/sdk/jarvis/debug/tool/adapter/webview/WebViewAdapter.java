package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview;

import android.app.Activity;

import java.util.List;

/**
 * What the debug tool asks of the WebView container.
 */
public interface WebViewAdapter {

    List<String> getBridgeMap();

    String getUrl(Activity activity);

    String getWebViewUA();

    String getWebViewVersion();

    boolean isWebViewActivity(Activity activity);

    void addPageCallback(PageCallback callback);
}
