package com.lanvitor.android.jarvis.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.jarvis.rn.bundle.manager.callback.DoUpdateCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;
import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.H5BundleEnv;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5Bundle;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleHistory;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx;
import com.lanvitor.android.jarvis.webview.connectors.BridgeProcessor;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.event.JarvisEventStation;
import com.lanvitor.android.jarvis.webview.util.JarvisCommonUtil;
import com.lanvitor.android.router.core.IntellijCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;
import unnamed.FileUtils;
import unnamed.H5BundleManager;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class JarvisWebviewTest {

    /**
     * Name of the offline bundle the stub hub serves; its pages load under the host
     * HOME.bundle.jarvis.example.
     */
    static final String HOME = "h5_lanvitor_20962";

    Application app;

    /** The container set up as BaseConfig.initJarvisWebview does, with the hub update done. */
    @Before
    public void initContainer() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // each test has a new app and files dir: let the bundle manager start again
        BundleManager.initialized = false;
        H5BundleManager.started = H5BundleManager.ready = false;
        BundleManager.init(app, H5BundleEnv.RROD, 2, "matador", JarvisCommonUtil.getVersionName(app), false, true);
        // Default config with the matador scheme and app name, no cookies, an empty host white
        // list and a fixed user token.
        JarvisWebviewConfig.builder(app)
                .setScheme("matador")
                .setAppName("matador")
                .bundleImmediateUpdate(true)
                .setCookie(new JarvisWebviewConfig.LazyCookieCallback() {
                    @Override
                    public Map<String, String> getCookies() {
                        return new HashMap<>(3);
                    }

                    @Override
                    public List<String> getHostWhiteList() {
                        return new ArrayList<>();
                    }
                })
                .setUserToken(() -> "token")
                .debug(false)
                .installDefault();
        // H5BundleManager becomes ready asynchronously, so setup polls for it instead of reading
        // the bundle index at once.
        waitFor(() -> H5BundleManager.ready);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times. Each pass idles the main looper to run what background threads
        // posted, then sleeps 20 ms, which gives roughly ten seconds before the final assertion
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens a page through the route the app calls, and starts the activity it asks for. */
    static JarvisWebviewActivity openPage(IntellijCall call) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The route only starts an activity from the launcher; the test takes that intent, checks
        // its target and builds the activity itself.
        call.call(launcher);
        // Each call uses a fresh launcher, so the next started intent is this route's single
        // start.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(JarvisWebviewActivity.class.getName(), intent.getComponent().getClassName());
        JarvisWebviewActivity activity = Robolectric.buildActivity(JarvisWebviewActivity.class, intent).setup().get();
        // Idles so that work the page posts while starting, such as its first event, has run
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String lastJs(WebView webView) {
        // Native talks to the page by loading javascript: URLs, so the last loaded URL is the last
        // thing sent to it.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What the page's Jockey script does: send a jockey:// URL to the WebView's client. */
    static void fromPage(WebView webView, String kind, int id, String json) {
        // kind is "event" for a page's own event and "callback" for its answer to a native
        // trigger; the JSON travels URL-encoded as the query.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jockey://" + kind + "/" + id + "?" + Uri.encode(json));
    }

    @Test
    public void routeOpensPageWithTheExtrasItWrites() {
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", "A1");
        HashMap<String, Object> nav = new HashMap<>();
        // centerMode's text becomes the title bar's title.
        nav.put("centerMode", Map.of("text", "Orders"));
        // Every extra passed to the route shows up on the opened page: URL, title, data and
        // notification names.
        JarvisWebviewActivity activity = openPage(IntellijCall.create("jarvisWebview", "open")
                .put("url", "https://cheniu-order.example/#/orders")
                .put("nav", nav)
                .put("data", data)
                .put("notificationNames", Arrays.asList("orderChanged")));

        JarvisWebviewFragment fragment = activity.getJarvisWebviewFragment();
        assertEquals("https://cheniu-order.example/#/orders", fragment.getLoadUrl());
        // The WebView's user agent carries the configured scheme.
        assertTrue(fragment.getWebView().getSettings().getUserAgentString().contains("su_AppScheme/matador"));
        assertEquals("Orders", fragment.mTitleBar.titleView.getText().toString());
        // the page's own bar only
        assertNull(activity.getSupportActionBar());
        // the notification names the route passed reach the page as jarvisNativeNotification
        JarvisEventStation.getInstance().notifyObserver("orderChanged", Map.of("count", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(fragment.getWebView()).startsWith("javascript:Jockey.trigger(\"jarvisNativeNotification\""));
        assertTrue(lastJs(fragment.getWebView()).endsWith("{\"count\":2})"));
    }

    @Test
    public void pageOpenedWithDataAndNoUrlReadsItsData() {
        JarvisWebviewActivity activity = openPage(IntellijCall.create("jarvisWebview", "open")
                .put("data", Map.of("orderId", "A1")));
        JarvisWebviewFragment fragment = activity.getJarvisWebviewFragment();
        // With no URL the fragment loads nothing, yet its data stays readable through
        // GetWebVCDataBridge.
        assertNull(fragment.getLoadUrl());

        fromPage(fragment.getWebView(), "event", 5, "{\"id\":5,\"type\":\"GetWebVCDataBridge\",\"payload\":{}}");
        // The answer reuses the event's id 5 and returns the data as given.
        assertEquals("javascript:Jockey.triggerCallback(\"5\", {\"orderId\":\"A1\"})", lastJs(fragment.getWebView()));
    }

    @Test
    public void queryWithAnEmptyPieceParses() {
        Map<String, Object> expected = Map.of("a", "1", "b", "2");
        // Empty pieces, from the double & and the trailing &, are skipped instead of being parsed
        // as keys.
        assertEquals(expected, com.lanvitor.android.jarvis.webview.bridge.util.QueryString.parse("a=1&&b=2&", true));
    }

    @Test
    public void homeTabEmbedsTheFragment() {
        HashMap<String, Object> nav = new HashMap<>();
        nav.put("enable", false);
        // nav enable false hides the title bar, and the URL is kept exactly as given, double slash
        // included.
        JarvisWebviewFragment fragment = JarvisWebviewFragment.newInstance("https://cheniu-order.example//#/",
                null, nav, "", true, null, false, -1);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("https://cheniu-order.example//#/", fragment.getLoadUrl());
        assertEquals(View.GONE, fragment.mTitleBar.getVisibility());
        // pull to refresh is on: it reloads the page
        fragment.startRefresh();
        assertEquals(1, shadowOf(fragment.getWebView()).getReloadInvocations());
    }

    @Test
    public void configRegistersBuiltInAndSubscribedBridges() {
        JarvisWebviewConfig config = JarvisWebviewConfig.getDefault();
        assertEquals("matador", config.getAppName());
        assertEquals("matador", config.getScheme());
        Set<String> names = new TreeSet<>(BridgeProcessor.getInstance().getBridgeMap().keySet());
        // Bridges built into the container are registered once the config is installed.
        assertTrue(names.containsAll(Arrays.asList("AlertBridge", "DownLoadH5Handler", "GPSBridge", "H5ShareBridge",
                "H5SingleShareBridge", "SetWebViewTag", "changeOrientation")));

        config.subscribeBridge(new com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge<Map, Map>() {
            @Override
            public void onTriggered(JarvisWebviewFragment fragment, String url, Map params,
                                    com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack<Map> callBack) {
                callBack.callBack(params);
            }

            @Override
            public String nameOfBridge() {
                return "EchoBridge";
            }
        });
        // subscribeBridge registers the bridge under the name it reports.
        assertTrue(BridgeProcessor.getInstance().getBridgeMap().containsKey("EchoBridge"));
    }

    @Test
    public void pageEventReachesBridgeAndItsAnswerGoesBack() {
        JarvisWebviewActivity activity = openPage(IntellijCall.create("jarvisWebview", "open").put("url", "https://cheniu-order.example/"));
        WebView webView = activity.getJarvisWebviewFragment().getWebView();

        fromPage(webView, "event", 7, "{\"id\":7,\"type\":\"AlertBridge\",\"payload\":{\"title\":\"Delete?\",\"cancel\":\"No\",\"other\":\"Yes\"}}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The payload's cancel text labels the negative button, and tapping the positive one
        // answers with action 1.
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer goes to id 7, the event's own id.
        assertEquals("javascript:Jockey.triggerCallback(\"7\", {\"action\":1})", lastJs(webView));

        // a name no bridge answers gets no callback
        fromPage(webView, "event", 8, "{\"id\":8,\"type\":\"NoSuchBridge\",\"payload\":{}}");
        assertEquals("javascript:Jockey.triggerCallback(\"7\", {\"action\":1})", lastJs(webView));
    }

    @Test
    public void nativeEventsReachThePageAndBackAsksItFirst() {
        HashMap<String, Object> nav = new HashMap<>();
        // tailMode enable shows the title bar's more button, which is used below.
        nav.put("tailMode", Map.of("enable", true));
        JarvisWebviewActivity activity = openPage(IntellijCall.create("jarvisWebview", "open")
                .put("url", "https://cheniu-order.example/").put("nav", nav));
        JarvisWebviewFragment fragment = activity.getJarvisWebviewFragment();
        WebView webView = fragment.getWebView();
        // Loading the page first sends it AppearAction.
        assertTrue(lastJs(webView).startsWith("javascript:Jockey.trigger(\"AppearAction\""));
        // A tap on the more button sends RightBarEvent, and native then waits for the page's
        // reply.
        fragment.mTitleBar.moreView.performClick();
        assertTrue(lastJs(webView).startsWith("javascript:Jockey.trigger(\"RightBarEvent\""));

        // the page's more menu: an item without an image shows beside the refresh entry
        fromPage(webView, "callback", messageId(lastJs(webView), "RightBarEvent"), "{\"payload\":{\"native\":1}}");
        fromPage(webView, "callback", messageId(lastJs(webView), "moreInfoBridge"), "{\"payload\":{\"items\":[{\"id\":1,\"text\":\"Help\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recy_down);
        assertEquals("Help", ((TextView) menu.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        // Two rows: the Help item and the refresh entry.
        assertEquals(2, menu.getChildCount());
        // Dismissed so that later dialog lookups do not find this menu.
        ShadowDialog.getLatestDialog().dismiss();

        // a page that says it has Jockey is asked by GoBackEvent; goback 0 keeps it open
        fromPage(webView, "event", 9, "{\"id\":9,\"type\":\"JockeyExistBridge\",\"payload\":{}}");
        // JockeyExistBridge marks the fragment as having Jockey, which makes back presses ask the
        // page first.
        assertTrue(fragment.getHasJockey());
        activity.onBackPressed();
        // The back press only triggers GoBackEvent; whether the activity finishes waits on the
        // page's callback.
        fromPage(webView, "callback", messageId(lastJs(webView), "GoBackEvent"), "{\"payload\":{\"goback\":0}}");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        fromPage(webView, "callback", messageId(lastJs(webView), "GoBackEvent"), "{\"payload\":{\"goback\":1}}");
        assertTrue(activity.isFinishing());
    }

    static int messageId(String js, String event) {
        // For example, javascript:Jockey.trigger("GoBackEvent", 12, ... yields 12, the id native
        // expects in the page's callback.
        Matcher matcher = Pattern.compile("Jockey\\.trigger\\(\"" + event + "\", (\\d+),").matcher(js);
        assertTrue(js, matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    public void offlineBundleIsUpdatedFromTheHubAndServedFromDisk() throws Exception {
        // the built-in 1.0.0 was unpacked, then the hub's 1.0.1 downloaded, checked and made current
        JarvisWebviewBundleIdx.NameInfo home = BundleManager.getJarvisIdx().h5.get(HOME);
        // The hub's newer version is current, and both versions stay in the index.
        assertEquals("1.0.1", home.curVersion);
        assertEquals(new TreeSet<>(Arrays.asList("1.0.0", "1.0.1")), home.version.keySet());
        // The bundle index is persisted in the files dir.
        assertTrue(new File(app.getFilesDir(), "jarvis/jarvis-h5.idx").isFile());

        JarvisWebviewActivity activity = openPage(IntellijCall.create("jarvisWebview", "open")
                .put("url", "https://cheniu-order.example/#/").put("bundleName", HOME + "#/"));
        JarvisWebviewFragment fragment = activity.getJarvisWebviewFragment();
        // The switch to the local bundle URL happens after the page opens, so the test polls for
        // it.
        waitFor(() -> fragment.getLoadUrl().contains(".bundle.jarvis.example"));
        assertEquals("https://" + HOME + ".bundle.jarvis.example/index.html#/", fragment.getLoadUrl());

        WebView webView = fragment.getWebView();
        // The WebView client answers requests to the bundle host from the unpacked files instead
        // of the network.
        WebResourceResponse page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, fragment.getLoadUrl());
        assertTrue(FileUtils.readStream(page.getData()).contains(HOME + " 1.0.1"));
        assertEquals("text/html", page.getMimeType());
        // the bundle's sub-folders came with it
        WebResourceResponse script = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView,
                "https://" + HOME + ".bundle.jarvis.example/js/app.js");
        // Files in sub-folders, such as js/app.js, are served too, also from 1.0.1.
        assertTrue(FileUtils.readStream(script.getData()).contains("Matador 1.0.1"));

        List<List<H5BundleHistory>> history = new ArrayList<>();
        // History comes back asynchronously through the callback and lists both versions, with
        // 1.0.0 first.
        BundleManager.requireBundleHistory(HOME, "release", history::add);
        waitFor(() -> !history.isEmpty());
        assertEquals("1.0.0", history.get(0).get(0).version);
        assertEquals(2, history.get(0).size());
    }

    @Test
    public void bundleWithWrongMd5OrPathOutsideIsRefused() throws Exception {
        // A bundle record naming the real archive but carrying an md5 it cannot match.
        H5Bundle bundle = new H5Bundle();
        bundle.name = HOME;
        bundle.version = "1.0.0";
        bundle.repositoryZip = "https://bundle-hub.example/h5/zip?name=" + HOME + "&version=1.0.0";
        bundle.md5 = "0123456789abcdef0123456789abcdef";
        List<Boolean> result = new ArrayList<>();
        // downloadBundle answers asynchronously, hence the wait.
        H5BundleManager.downloadBundle(bundle, result::add);
        waitFor(() -> !result.isEmpty());
        // The check fails, the download reports false, and the current version stays 1.0.1.
        assertFalse(result.get(0));
        assertEquals("1.0.1", BundleManager.getJarvisIdx().h5.get(HOME).curVersion);

        // A path that climbs out of the bundle with ../ gets no local response, even one aimed at
        // the index file.
        assertNull(BundleManager.requireLocalH5Response("https://" + HOME + ".bundle.jarvis.example/../../../jarvis-h5.idx"));
    }

    @Test
    public void fileChooserOffersGalleryAndCameraAndReturnsThePick() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registers a camera app so the chooser can offer a capture intent next to the gallery.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        JarvisWebviewActivity activity = openPage(IntellijCall.create("jarvisWebview", "open").put("url", "https://cheniu-order.example/"));
        WebView webView = activity.getJarvisWebviewFragment().getWebView();

        List<Uri[]> picked = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // true tells the WebView that the app took over the chooser and will answer through the
        // callback.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, (ValueCallback<Uri[]>) picked::add, params));

        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser wraps a content intent of the accepted type and lists a capture intent as
        // its first extra choice.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo the camera would take goes to a content URI under the app's file provider
        // authority.
        assertEquals("com.lanvitor.matador.jarvis.webview.provider", output.getAuthority());

        Uri gallery = Uri.parse("content://media/external/images/1");
        // A gallery pick comes back as the result data and reaches the page's callback once.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(gallery));
        assertEquals(1, picked.size());
        assertEquals(gallery, picked.get(0)[0]);
    }

    @Test
    public void rnBundleIsCheckedAndInstalledFromTheHub() throws Exception {
        // Sets up the RN bundle manager for the matador app against the production hub.
        com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager.initWithCopyBundle(app, "matador", "6.1.3", "android",
                com.lanvitor.android.jarvis.rn.bundle.manager.model.RNEnv.PROD, "u1", false);
        List<List<RNBundle>> checked = new ArrayList<>();
        com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager.checkSecondUpdate(
                (isNeedUpdate, message, isReady, total, bundles) -> checked.add(bundles));
        waitFor(() -> !checked.isEmpty());
        assertEquals("naughty_demo", checked.get(0).get(0).name);

        List<String> finished = new ArrayList<>();
        // Installs the checked bundles; the callback's status reports the outcome.
        com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager.doSecondUpdate(false, checked.get(0), new DoUpdateCallback() {
            @Override
            public void onProgress(boolean isReady, int current, int total) {
            }

            @Override
            public void onFinished(boolean isSuccess, String status, boolean isReady) {
                finished.add(status);
            }
        });
        waitFor(() -> !finished.isEmpty());
        assertEquals("success", finished.get(0));
        // The installed module's info points to the 1.0.1 bundle file, whose script registers
        // naughty_demo.
        RNModuleInfo info = com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager.requireBundleInfo("naughty_demo");
        assertEquals("1.0.1", info.version);
        assertTrue(FileUtils.readText(info.filePath).contains("registerComponent('naughty_demo'"));
    }
}
