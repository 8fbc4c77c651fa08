package com.lanvitor.android.sdk.pureshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.matador.Waits;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServerRunner;

/** The web container's share bridges, from the page's event to WeChat's sendReq (the real App's container and share engine). */
@RunWith(StubServerRunner.class)
public class H5ShareTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Requests the proxy records instead of passing them on to WeChat.
     */
    final List<BaseReq> wxRequests = new ArrayList<>();
    WebView webView;

    /** WeChat is not installed here: the engine's real API, with sendReq recorded. */
    @Before
    public void openPage() {
        IWXAPI real = ShareEngine.getIWXAPIEngine();
        // The recorded sendReq returns List.add's result, true, in place of the SDK's answer.
        ShareEngine.sIWXAPIEngine = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, m, args) -> m.getName().equals("sendReq") ? wxRequests.add((BaseReq) args[0]) : m.invoke(real, args));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The router starts the web activity. Its intent is then built and set up so that the
        // fragment's WebView exists.
        IntellijCall.create("jarvisWebview", "open").put("url", "https://cheniu-order.example/").call(launcher);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        webView = Robolectric.buildActivity(JarvisWebviewActivity.class, intent).setup().get().getJarvisWebviewFragment().getWebView();
        // Lets the page load and any bridge setup posted to the main looper run before a test
        // sends events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page's Jockey script does: send a jockey:// URL to the WebView's client. */
    void fromPage(String kind, int id, String json) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jockey://" + kind + "/" + id + "?" + Uri.encode(json));
    }

    String png() throws Exception {
        // A 200x200 blue PNG in the cache directory whose path serves as the share image.
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        File f = new File(app.getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    static TextView entry(View view, String text) {
        // Depth-first search for the first TextView whose text equals text; returns null when
        // nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = entry(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    SendMessageToWX.Req sent() throws InterruptedException {
        // Returns the first recorded request, cast to a WeChat send-message request.
        return (SendMessageToWX.Req) Waits.until(() -> wxRequests.isEmpty() ? null : wxRequests.get(0));
    }

    @Test
    public void shareBridgeAsksThePageForItsContentShowsThePanelAndSharesTheChosenChannel() throws Exception {
        fromPage("event", 3, "{\"id\":3,\"type\":\"H5ShareBridge\",\"payload\":{}}");
        // The bridge asks the page for its content by loading a Jockey.trigger("shareBridge", id,
        // ...) call; the captured id is used to answer it.
        Matcher asked = Pattern.compile("Jockey\\.trigger\\(\"shareBridge\", (\\d+),").matcher(shadowOf(webView).getLastLoadedUrl());
        assertEquals(true, asked.find());
        // Answers that callback with the share payload, using the local PNG path as imageUrl.
        fromPage("callback", Integer.parseInt(asked.group(1)), "{\"payload\":{\"title\":\"车源\",\"content\":\"好车\","
                + "\"url\":\"https://m.example/car/9\",\"imageUrl\":\"" + png() + "\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(entry(panel, "QQ"));
        ((View) entry(panel, "微信").getParent()).performClick();
        // The chosen channel, 274, is appended to the URL as sharechannel.
        assertEquals("https://m.example/car/9?sharechannel=274", ((WXWebpageObject) sent().message.mediaObject).webpageUrl);
    }

    @Test
    public void singleShareSendsTheLinkToTheChosenChannel() throws Exception {
        fromPage("event", 4, "{\"id\":4,\"type\":\"H5SingleShareBridge\",\"payload\":{\"sharetype\":2,\"platform\":275,"
                + "\"title\":\"车源\",\"content\":\"好车\",\"url\":\"m.example/car/9\",\"imageUrl\":\"" + png() + "\"}}");
        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://m.example/car/9?sharechannel=275", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
