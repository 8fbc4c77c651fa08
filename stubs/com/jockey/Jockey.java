// Stand-in for the forked JockeyJS bridge (com.jockey, not served by any registry): only the members the project calls.
package com.jockey;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface Jockey {

    interface OnInterceptEventListener {
        boolean onIntercept(String type);
    }

    void on(String type, JockeyHandler handler);

    void off(String type);

    void send(String type, WebView toWebView);

    void send(String type, WebView toWebView, Object withPayload);

    void send(String type, WebView toWebView, JockeyCallback complete);

    void send(String type, WebView toWebView, Object withPayload, JockeyCallback complete);

    void configure(WebView webView);

    void setWebViewClient(WebViewClient client);

    void setOnInterceptEventListener(OnInterceptEventListener listener);
}
