/*
 * Sends events from native code to the page's JavaScript Jockey object and returns callback
 * results to it, in both cases by loading "javascript:" URLs into the WebView. Each send gets an
 * id from a running counter, and its callback is stored under that id so a reply with the same id
 * can find it. A callback reply carries raw JSON by default. When encodeData is set, the reply is
 * URL-encoded, then Base64-encoded, and flagged with "encode":true.
 */
package com.lanvitor.android.jarvis.webview.core.jockey;

import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jockey.JockeyCallback;
import com.jockey.JockeyImpl;
import com.jockey.util.JockeyUtil;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;

import java.net.URLEncoder;

/**
 * 对JockeyImpl的重写
 */
public class JarvisJockeyImpl extends JockeyImpl {
    /**
     * Next message id. It is read before use and raised only after the URL is loaded, so ids start
     * at 0 and rise by one per send.
     */
    public int sendCount = 0;
    public Gson gson = GsonUtil.getGson();
    public boolean encodeData = false;

    @Override
    public void send(String func, WebView view, Object data, JockeyCallback callback) {
        int messageId = sendCount;
        if (callback != null) {
            add(messageId, callback);
        }

        if (data != null) {
            // Non-null data becomes a JSON string. Null stays null and appears as the literal null
            // in the script.
            data = gson.toJson(data);
        }

        String js = String.format("javascript:Jockey && Jockey.trigger(\"%s\", %d, %s)", func, messageId, data);
        JockeyUtil.d("发送-->Bridge: " + func);
        view.loadUrl(js);
        sendCount++;
    }

    /**
     * 设置是否encodeData
     * @param encodeData 是否开启，默认false
     */
    public void setEncodeData(boolean encodeData) {
        this.encodeData = encodeData;
    }

    @Override
    public void triggerCallbackOnWebView(WebView view, int messageId, String data) {
        try {
            String js;
            if (encodeData && data != null) {
                js = String.format("javascript:Jockey && Jockey.triggerCallback('{\"data\":\"%s\",\"messageId\":\"%d\",\"encode\":true}')",
                        Base64.encodeToString(URLEncoder.encode(data, "UTF-8").getBytes(), Base64.DEFAULT), messageId);
            } else {
                // Data is inserted without quotes, so it must already be JSON text; e.g. data
                // {"a":1} with id 3 gives {"data":{"a":1},"messageId":"3"}.
                String payload = String.format("{\"data\":%s,\"messageId\":\"%d\"}", data, messageId);
                // Gson turns the payload string into a quoted, escaped string literal, so
                // triggerCallback receives a single string argument.
                js = "javascript:Jockey && Jockey.triggerCallback(" + gson.toJson(payload) + ")";
            }
            view.loadUrl(js);
        } catch (Exception e) {
            Log.e("JarvisJockeyImpl", "triggerCallbackOnWebView failed, messageId=" + messageId, e);
        }
    }
}
