package com.lanvitor.android.jarvis.webview;

import static com.lanvitor.android.jarvis.webview.JarvisWebviewTest.fromPage;
import static com.lanvitor.android.jarvis.webview.JarvisWebviewTest.lastJs;
import static com.lanvitor.android.jarvis.webview.JarvisWebviewTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.lanvitor.android.jarvis.webview.bridge.widget.download.DownloadHelper;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.connectors.NetworkNotifier;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.user.UserInfoManger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StubServerRunner;

/** The page bridges of the real App's web container, each from the page's jockey:// event. */
@RunWith(StubServerRunner.class)
public class H5BridgesTest {

    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearDevice() {
        // The GPS test sets this property; clearing it keeps the value from reaching later tests.
        System.clearProperty("amap.location");
    }

    static JarvisWebviewFragment open(String url) {
        // Starts the page's activity through the route and returns its fragment, which is where
        // the bridges act.
        return openPage(IntellijCall.create("jarvisWebview", "open").put("url", url)).getJarvisWebviewFragment();
    }

    /** The page sends one bridge event; returns what native then loaded into it (its answer). */
    static String send(JarvisWebviewFragment page, String type, String payload) {
        // Every event carries id 1, which is why answer() expects callback id 1.
        fromPage(page.getWebView(), "event", 1, "{\"id\":1,\"type\":\"" + type + "\",\"payload\":" + payload + "}");
        // Bridges answer through posted work, so the looper must run before the last loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return lastJs(page.getWebView());
    }

    static String answer(String json) {
        // For example, answer("true") is javascript:Jockey.triggerCallback("1", true), the call
        // native loads to answer event 1.
        return "javascript:Jockey.triggerCallback(\"1\", " + json + ")";
    }

    @Test
    public void pageSetsUpItsContainer() {
        JarvisWebviewFragment page = open("https://cheniu-order.example/");
        // Refresh is off until the page enables it, so this first refresh does not reload.
        page.startRefresh();
        assertEquals(0, shadowOf(page.getWebView()).getReloadInvocations());
        send(page, "SetWebViewRefreshEnable", "{\"refreshEnable\":true}");
        page.startRefresh();
        // After enabling, the same call reloads once.
        assertEquals(1, shadowOf(page.getWebView()).getReloadInvocations());
        // The flag is also accepted as the string "true", and the protocol sent with it is kept on
        // the fragment.
        send(page, "SetWebViewRefreshEnable", "{\"refreshEnable\":\"true\",\"refreshProtocol\":\"matador://open/PageController\"}");
        assertEquals("matador://open/PageController", page.refreshProtocol);

        send(page, "SetJarvisWebViewBackground", "{\"color\":\"#FF8800\"}");
        // The color is applied to the refresh layout's background, not to the WebView.
        assertEquals(Color.parseColor("#FF8800"), ((ColorDrawable) page.mRefreshLayout.getBackground()).getColor());

        send(page, "SetWebViewTitle", "{\"text\":\"订单\"}");
        assertEquals("订单", page.mTitleBar.titleView.getText().toString());
        // Only ChangeWebViewTitle's answer is checked; it calls back with null.
        assertEquals(answer("null"), send(page, "ChangeWebViewTitle", "{\"text\":\"订单详情\"}"));
        assertEquals("订单详情", page.mTitleBar.titleView.getText().toString());

        // the right bar is the bar's more button, with its first button's text; a tap asks the page (RightBarEvent)
        send(page, "SetRightBar", "{\"enable\":true,\"btn\":[{\"text\":\"分享\",\"position\":\"right\"}]}");
        assertEquals(View.VISIBLE, page.mTitleBar.moreView.getVisibility());
        assertEquals("分享", page.mTitleBar.moreView.getText().toString());
        page.mTitleBar.moreView.performClick();
        assertTrue(lastJs(page.getWebView()).startsWith("javascript:Jockey.trigger(\"RightBarEvent\""));
        // Disabling hides the button and restores its default text.
        send(page, "SetRightBar", "{\"enable\":false}");
        assertEquals(View.GONE, page.mTitleBar.moreView.getVisibility());
        assertEquals("更多", page.mTitleBar.moreView.getText().toString());
    }

    @Test
    public void pageReadsTheUserAndAppStateAndReportsItsRequests() throws Exception {
        // a session the stand-in knows, so the page's agreement check doesn't sign the user out
        Waits.signedIn("13800000001", "secret1");
        JarvisWebviewFragment page = open("https://cheniu-order.example/");
        // UserBridge answers with the signed-in user's token as a JSON string.
        assertEquals(answer("\"" + UserInfoManger.getToken() + "\""), send(page, "UserBridge", "{}"));
        assertEquals(answer("true"), send(page, "getAppState", "{}"));

        List<NetworkNotifier.Network> reported = new ArrayList<>();
        // Each request the page reports reaches the listener registered on the default config.
        JarvisWebviewConfig.getDefault().addNetworkNotifyListener(reported::add);
        send(page, "WebNetworkNotify", "{\"request\":{\"url\":\"https://cheniu-order.example/api/orders\",\"method\":\"GET\"},"
                + "\"response\":{\"statusCode\":500,\"body\":\"oops\"}}");
        assertEquals("https://cheniu-order.example/api/orders", reported.get(0).request.url);
        assertEquals(500, reported.get(0).response.statusCode);
        // The page sent no duration, and the report holds -1.
        assertEquals(-1, reported.get(0).extra.duration);
    }

    @Test
    public void notificationsGoFromOnePageToThePagesThatObserveThem() {
        JarvisWebviewFragment list = open("https://cheniu-order.example/#/list");
        JarvisWebviewFragment detail = open("https://cheniu-order.example/#/detail");
        send(list, "jarvisAddObservers", "{\"notificationNames\":[\"orderChanged\"]}");

        // The list page observes orderChanged, so the detail page's post reaches it as a native
        // notification that carries the params.
        send(detail, "jarvisPostNotifications", "{\"notificationNames\":[\"orderChanged\"],\"params\":{\"orderId\":\"A1\"}}");
        assertTrue(lastJs(list.getWebView()).startsWith("javascript:Jockey.trigger(\"jarvisNativeNotification\""));
        assertTrue(lastJs(list.getWebView()).endsWith("{\"orderId\":\"A1\"})"));

        send(list, "jarvisRemoveObservers", "{\"notificationNames\":[\"orderChanged\"]}");
        // Once the list stops observing, its last loaded script must stay the same after another
        // post.
        String before = lastJs(list.getWebView());
        send(detail, "jarvisPostNotifications", "{\"notificationNames\":[\"orderChanged\"],\"params\":{\"orderId\":\"A2\"}}");
        assertEquals(before, lastJs(list.getWebView()));
    }

    /** The pushed page the opener started for a result, and the opener getting that result when it closes. */
    static JarvisWebviewActivity pushed(Activity opener) {
        // The opener started the page for a result. Building the activity from that intent gives
        // the test a separate pushed page to drive.
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        JarvisWebviewActivity page = Robolectric.buildActivity(JarvisWebviewActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static void close(JarvisWebviewActivity page, Activity opener) {
        assertTrue(page.isFinishing());
        // Hands the page's result code and intent back to the opener, as the system would after
        // the page finishes.
        shadowOf(opener).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedPageAnswersItsOpener() {
        JarvisWebviewFragment opener = open("https://cheniu-order.example/#/list");
        send(opener, "PushWebVCBridge", "{\"url\":\"https://cheniu-order.example/#/pick\",\"data\":{\"max\":3},"
                + "\"nav\":{\"centerMode\":{\"text\":\"选车\"}}}");
        JarvisWebviewActivity pick = pushed(opener.getActivity());
        assertEquals("https://cheniu-order.example/#/pick", pick.getJarvisWebviewFragment().getLoadUrl());
        assertEquals("选车", pick.getJarvisWebviewFragment().mTitleBar.titleView.getText().toString());
        // The pushed page reads the data it was opened with; the number comes back as 3.0.
        assertEquals(answer("{\"max\":3.0}"), send(pick.getJarvisWebviewFragment(), "GetWebVCDataBridge", "{}"));

        // The payload goes back to the opener through the page's result when the page closes.
        send(pick.getJarvisWebviewFragment(), "TriggleWebVCCallbackBridge", "{\"carId\":\"C9\"}");
        pick.onBackPressed();
        close(pick, opener.getActivity());
        // The opener's PushWebVCBridge call, id 1, is answered with the payload as an escaped JSON
        // string.
        assertEquals(answer("\"{\\\"carId\\\":\\\"C9\\\"}\""), lastJs(opener.getWebView()));
    }

    @Test
    public void stackManagerClosesThePagesAboveTheTaggedOne() {
        JarvisWebviewFragment root = open("https://cheniu-order.example/#/root");
        send(root, "SetWebViewTag", "{\"tagStr\":\"root\"}");
        send(root, "PushWebVCBridge", "{\"url\":\"https://cheniu-order.example/#/a\"}");
        JarvisWebviewActivity a = pushed(root.getActivity());
        send(a.getJarvisWebviewFragment(), "PushWebVCBridge", "{\"url\":\"https://cheniu-order.example/#/b\"}");
        JarvisWebviewActivity b = pushed(a);

        // Asked from the top page with the root tag, both pages above root finish, which close()
        // asserts for b and then a, while root stays open.
        send(b.getJarvisWebviewFragment(), "StackManager", "{\"tagStr\":\"root\"}");
        close(b, a);
        close(a, root.getActivity());
        assertFalse(root.getActivity().isFinishing());
    }

    @Test
    public void callbackBridgeAnswersTheRouteThatOpenedThePage() {
        List<Map<String, Object>> results = new ArrayList<>();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The route is called with a result callback, so the page is started for a result.
        IntellijCall.create("jarvisWebview", "open").put("url", "https://cheniu-order.example/#/pick").call(launcher, results::add);
        JarvisWebviewActivity page = pushed(launcher);

        assertEquals(answer("true"), send(page.getJarvisWebviewFragment(), "JarvisWebviewCallbackBridge", "{\"carId\":\"C9\"}"));
        // The bridge answers the page with true and passes its payload to the route's callback as
        // a map.
        assertEquals(Map.of("carId", "C9"), results.get(0));
    }

    @Test
    public void aWebPageCannotHaveAnArchiveUnpackedIntoTheApp() {
        PausedExecutorService tasks = new PausedExecutorService();
        // AsyncTask work goes to the paused executor and runs only at runAll.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        send(open("https://cheniu-order.example/"), "DownLoadH5Handler",
                "{\"url\":\"https://bundle-hub.example/h5/zip?name=h5_lanvitor_20962&version=1.0.0\"}");
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The download bridge leaves no mista.json in the files dir.
        assertFalse(new File(app.getFilesDir(), "mista.json").exists());
    }

    /** Downloads and unpacks an archive into the files dir; returns what the helper told its listener. */
    List<String> download(String url) {
        PausedExecutorService tasks = new PausedExecutorService();
        // Paused so that start() can return its listener list before any download work runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // The trailing slash matters: start() appends get.zip to it and strips it off the finished
        // path.
        List<String> told = start(url, app.getFilesDir() + "/");
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return told;
    }

    /** Starts a download into dir; answers what the helper tells its listener. */
    List<String> start(String url, String dir) {
        List<String> told = new ArrayList<>();
        // The archive is saved in dir as get.zip and unpacked into dir.
        new DownloadHelper().startDownload(url, dir + "get.zip", dir, new DownloadHelper.OnDownloadListener() {
            public void onStarted() { }
            public void onProgress(int progress) { }
            // The finished path minus the target dir is the archive's folder, e.g. "a/" when the
            // helper reports dir + "a/".
            public void onFinished(String finished) { told.add("finished " + finished.substring(dir.length())); }
            public void onDownloadError(Exception e) { told.add("download error"); }
            public void onUnZipError(Exception e) { told.add("unzip error"); }
        });
        return told;
    }

    /** A zip of one folder holding one page and, with no folder entry of its own, a style sheet, cut to its first cut bytes (0: whole). */
    File zip(String folder, int cut) throws Exception {
        // The cut is part of the name, so a whole archive and a cut archive of one folder are
        // separate files.
        File file = new File(app.getCacheDir(), folder + cut + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(folder + "/"));
            out.putNextEntry(new ZipEntry(folder + "/index.html"));
            out.write("<html>a page of the archive, long enough to be cut</html>".getBytes());
            out.putNextEntry(new ZipEntry(folder + "/css/site.css"));
        }
        if (cut > 0) {
            // Keeps only the first cut bytes, e.g. 80, which ends the archive partway so that
            // unpacking fails.
            java.nio.file.Files.write(file.toPath(), java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(file.toPath()), cut));
        }
        return file;
    }

    @Test
    public void archiveDownloadReportsFinishedOnlyWhenItUnpacked() throws Exception {
        // The hub has no bundle named none, so the download itself fails.
        assertEquals(List.of("download error"), download("https://bundle-hub.example/h5/zip?name=none&version=1.0.0"));
        assertEquals(List.of("finished a/"), download(zip("a", 0).toURI().toString()));
        // A cut archive reports an unzip error and never finished.
        assertEquals(List.of("unzip error"), download(zip("a", 80).toURI().toString()));
        // the next archive's own folder, not the last one's
        assertEquals(List.of("finished b/"), download(zip("b", 0).toURI().toString()));

        // two started together: each unpacks into its own folder and tells its own listener
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Both target folders exist before the downloads start.
        new File(app.getFilesDir(), "x").mkdir();
        new File(app.getFilesDir(), "y").mkdir();
        List<String> first = start(zip("c", 0).toURI().toString(), app.getFilesDir() + "/x/");
        List<String> second = start(zip("d", 0).toURI().toString(), app.getFilesDir() + "/y/");
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Each listener hears only its own archive's folder.
        assertEquals(List.of("finished c/"), first);
        assertEquals(List.of("finished d/"), second);
        // The first archive was unpacked under x, not into the other download's folder.
        assertTrue(new File(app.getFilesDir(), "x/c/index.html").exists());
    }

    @Test
    public void recreatedPageKeepsItsOneWebViewAndAnswersTheRoute() {
        List<Map<String, Object>> results = new ArrayList<>();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("jarvisWebview", "open").put("url", "https://cheniu-order.example/#/pick").call(launcher, results::add);
        // recreate() destroys and rebuilds the activity, as after a configuration change.
        ActivityController<JarvisWebviewActivity> page = Robolectric.buildActivity(JarvisWebviewActivity.class,
                shadowOf(launcher).getNextStartedActivityForResult().intent).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the activity holds exactly one fragment, the same one it reports.
        assertEquals(List.of(page.get().getJarvisWebviewFragment()), page.get().getSupportFragmentManager().getFragments());
        send(page.get().getJarvisWebviewFragment(), "JarvisWebviewCallbackBridge", "{\"carId\":\"C9\"}");
        // The route's callback still gets the payload, exactly once.
        assertEquals(List.of(Map.of("carId", "C9")), results);
    }

    @Test
    public void gpsBridgeAnswersThePageWithTheFixOrTheFailure() {
        JarvisWebviewFragment page = open("https://cheniu-order.example/");
        // Gives a location whose values reappear in the fix below as latitude, longitude and city.
        System.setProperty("amap.location", "30.25,120.16,25,浙江省,杭州市,西湖区");
        // Without location permissions, the bridge answers with a failure type and no coordinates.
        String failure = send(page, "GPSBridge", "{}");
        assertTrue(failure, failure.contains("\"locationType\":\"failure\""));
        assertFalse(failure.contains("latitude"));

        // With both permissions granted and the GPS provider on, the same call answers with the
        // fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String fix = send(page, "GPSBridge", "{}");
        assertTrue(fix, fix.contains("\"latitude\":30.25,\"longitude\":120.16"));
        assertTrue(fix, fix.contains("\"city\":\"杭州市\""));
    }
}
