// Stand-in for the forked JockeyJS bridge (com.jockey, not served by any registry): only the members the project calls.
// A page sends "jockey://event/<id>?{id,type,payload}" and answers native events with
// "jockey://callback/<id>?{id,payload}"; native calls the page's Jockey.trigger / Jockey.triggerCallback.
package com.jockey;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.net.http.SslError;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.jockey.util.JockeyUtil;

import java.util.HashMap;
import java.util.Map;

public class JockeyImpl implements Jockey {

    protected final Gson gson = new Gson();
    private final Map<String, JockeyHandler> handlers = new HashMap<>();
    private final Map<Integer, JockeyCallback> callbacks = new HashMap<>();
    private OnInterceptEventListener interceptListener;
    private WebViewClient delegate = new WebViewClient();
    private int messageCount = 0;

    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    public void add(int messageId, JockeyCallback callback) {
        callbacks.put(messageId, callback);
    }

    @Override
    public void on(String type, JockeyHandler handler) {
        handlers.put(type, handler);
    }

    @Override
    public void off(String type) {
        handlers.remove(type);
    }

    @Override
    public void send(String type, WebView toWebView) {
        send(type, toWebView, null, null);
    }

    @Override
    public void send(String type, WebView toWebView, Object withPayload) {
        send(type, toWebView, withPayload, null);
    }

    @Override
    public void send(String type, WebView toWebView, JockeyCallback complete) {
        send(type, toWebView, null, complete);
    }

    @Override
    public void send(String type, WebView toWebView, Object withPayload, JockeyCallback complete) {
        int messageId = messageCount++;
        if (complete != null) add(messageId, complete);
        String payload = withPayload == null ? null : gson.toJson(withPayload);
        toWebView.loadUrl(String.format("javascript:Jockey.trigger(\"%s\", %d, %s)", type, messageId, payload));
    }

    public void triggerCallbackOnWebView(WebView webView, int messageId, String data) {
        webView.loadUrl(String.format("javascript:Jockey.triggerCallback(\"%d\", %s)", messageId, data));
    }

    @Override
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ForwardingWebViewClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        delegate = client;
    }

    @Override
    public void setOnInterceptEventListener(OnInterceptEventListener listener) {
        interceptListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void process(final WebView view, Uri uri) {
        final int id = Integer.parseInt(uri.getLastPathSegment());
        Map<Object, Object> envelope = gson.fromJson(uri.getQuery(), Map.class);
        Map<Object, Object> payload = envelope == null ? null : (Map<Object, Object>) envelope.get("payload");
        if ("callback".equals(uri.getHost())) {
            JockeyCallback callback = callbacks.remove(id);
            if (callback != null) callback.call(payload);
            return;
        }
        String type = String.valueOf(envelope.get("type"));
        JockeyUtil.d("event: " + type);
        if (!handlers.containsKey(type) && interceptListener != null) interceptListener.onIntercept(type);
        JockeyHandler handler = handlers.get(type);
        if (handler != null) {
            handler.perform(payload, data -> triggerCallbackOnWebView(view, id, data));
        }
    }

    /** Catches jockey:// URLs and hands every other call to the client set by setWebViewClient. */
    private class ForwardingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("jockey://")) {
                process(view, Uri.parse(url));
                return true;
            }
            return delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return delegate.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegate.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Only these six callbacks reach the client set by setWebViewClient, and every other
         * WebViewClient callback, such as onLoadResource, keeps the platform default; the
         * library's forwarding client passes all of them on.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }
}
