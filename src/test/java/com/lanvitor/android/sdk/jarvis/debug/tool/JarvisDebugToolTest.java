/*
 * Tests the debug tool for the web container under Robolectric, with a stub server for bundles.
 * init() resets static flags of the bundle, storage and history managers, sets up the container
 * and the tool, and waits until H5BundleManager is ready. The tests then open the tool's screens
 * through routes, the plugin and row clicks, using next() to build each started activity. They
 * check the tool list, opening an H5 page, the list of local bundles with their history, the
 * bridge search and the page history. Each test relies on the state that init() rebuilds.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.H5BundleEnv;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.debug.JarvisWebViewDebugAdapter;
import com.lanvitor.android.jarvis.webview.util.JarvisCommonUtil;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.EmptyReactNativeAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.JarvisDebugActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager.HistoryH5Activity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager.ManagerActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager.ManagerH5Fragment;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo.ContainerInfoActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo.h5bridge.H5BridgeActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageH5Fragment;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory.PageHistoryActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory.PageHistoryCollector;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory.PageHistoryData;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.router.RouterListActivity;
import com.lanvitor.android.sdk.storage.StorageManagerInner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;
import unnamed.H5BundleManager;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class JarvisDebugToolTest {

    /**
     * Name of the H5 bundle that the stub server offers; the tests expect its local version to be
     * 1.0.1.
     */
    static final String HOME = "h5_lanvitor_20962";

    Application app;
    Activity launcher;

    /** The web container and the tool set up as BaseConfig.initJarvisWebview and initDebugTool do. */
    @Before
    public void init() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // These static flags outlive a test in one JVM. Clearing them, along with the page
        // history, makes the managers set up again and makes each test start with an empty
        // history.
        BundleManager.initialized = false;
        H5BundleManager.started = H5BundleManager.ready = false;
        StorageManagerInner.sInit = false;
        PageHistoryCollector.clearHistory();
        BundleManager.init(app, H5BundleEnv.RROD, 2, "matador", JarvisCommonUtil.getVersionName(app), false, true);
        JarvisWebviewConfig.builder(app).setScheme("matador").setAppName("matador").bundleImmediateUpdate(true)
                .setCookie(new JarvisWebviewConfig.LazyCookieCallback() {
                    @Override
                    public Map<String, String> getCookies() {
                        return new HashMap<>();
                    }

                    @Override
                    public List<String> getHostWhiteList() {
                        return new ArrayList<>();
                    }
                })
                .setUserToken(() -> "token").debug(false).installDefault();
        // the web side only: an empty RN adapter stands in for naughty's ReactNativeDebugAdapter
        JarvisDebugTool.init(app, new JarvisWebViewDebugAdapter(), new EmptyReactNativeAdapter());
        // Polls up to 500 times, 20 ms apart, about ten seconds, running the main looper each
        // round, until the bundle manager reports ready. The tests that need bundles depend on
        // this wait.
        for (int i = 0; i < 500 && !H5BundleManager.ready; i++) {
            idle();
            Thread.sleep(20);
        }
        // A plain activity to start screens from. pageHistoryRecordsNativeAndOfflineH5Pages
        // expects it in the history as a native page named Activity.
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next activity that from started, checks its class, and builds that activity
        // from the same intent, so the extras reach it; idling then runs its posted work.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void routeAndPluginOpenTheToolWhoseRowsOpenTheirScreens() {
        // The route jarvisDebug/open must start the tool's activity, and the plugin's click must
        // start it a second time.
        IntellijCall.create("jarvisDebug", "open").call(launcher);
        JarvisDebugActivity tool = next(launcher, JarvisDebugActivity.class);
        JarvisDebugTool.getDebugPlugin().onPluginClick(launcher.getWindow().getDecorView());
        assertEquals(JarvisDebugActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        ListView rows = tool.findViewById(R.id.lv);
        // The rows must match these screens one to one and in this order; each row click starts
        // the screen at its index.
        Class<?>[] screens = {OpenPageActivity.class, ManagerActivity.class, PageHistoryActivity.class,
                ContainerInfoActivity.class, RouterListActivity.class};
        assertEquals(screens.length, rows.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            assertEquals(screens[i].getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        }

        // Row 4 is the router list, clicked here with no row view.
        rows.performItemClick(null, 4, 4);
        // The route list is read from fresh row views; it must include the route that opened the
        // tool.
        RouterListActivity routers = Robolectric.buildActivity(RouterListActivity.class).setup().get();
        ListView list = routers.findViewById(R.id.lv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.jarvis_router_protocol_item_tv_protocol)).getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("app://open/jarvisDebug"));
    }

    @Test
    public void openPageOpensTheH5PageAndKeepsItInHistory() {
        ActivityController<OpenPageActivity> controller = Robolectric.buildActivity(OpenPageActivity.class).setup();
        // The H5 fragment sits at PAGE_VIEW_H5_ITEM_POSITION. Its URL and the JSON with bundleName
        // are filled in before pressing open, which must start JarvisWebviewActivity.
        OpenPageH5Fragment h5 = (OpenPageH5Fragment) controller.get().mFragments.get(OpenPageActivity.PAGE_VIEW_H5_ITEM_POSITION);
        h5.mEtUrl.setText("https://cheniu-order.example/#/");
        h5.mEtParam.setText("{\"bundleName\":\"" + HOME + "#/\"}");
        h5.mTvOpen.performClick();
        assertEquals(JarvisWebviewActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming the screen gives the fragment a chance to refresh its list, which
        // must then hold one row: the page just opened.
        controller.pause().resume();
        ListView list = h5.mRootView.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void bundleManagerListsLocalBundlesAndTheirHistoryFromTheHub() throws Exception {
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // Page 1 of the pager is the H5 fragment. Idling lets it create its view before the test
        // reads its list.
        manager.mViewPager.setCurrentItem(1);
        idle();
        ManagerH5Fragment h5 = (ManagerH5Fragment) manager.mFragments.get(1);
        ListView list = h5.mRootView.findViewById(R.id.lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(HOME, ((TextView) row.findViewById(R.id.tv_module_name)).getText().toString());
        // The first row is the one bundle HOME at its local version 1.0.1; clicking it opens the
        // history screen for that bundle.
        assertEquals("1.0.1", ((TextView) row.findViewById(R.id.tv_version)).getText().toString());

        list.performItemClick(row, 0, 0);
        HistoryH5Activity history = next(manager, HistoryH5Activity.class);
        // The hub's versions come from the stub server while the test waits, so the list is polled
        // for up to about ten seconds until it has three items.
        for (int i = 0; i < 500 && history.mItemDataList.size() < 3; i++) {
            idle();
            Thread.sleep(20);
        }
        // a header row, then the hub's versions
        assertEquals(3, history.mItemDataList.size());
        assertEquals("1.0.0", history.mItemDataList.get(1).version);
    }

    @Test
    public void containerInfoShowsTheWebContainerAndItsBridges() {
        ContainerInfoActivity info = Robolectric.buildActivity(ContainerInfoActivity.class).setup().get();
        info.mViewPager.setCurrentItem(1);
        idle();
        // Page 1 of the container info puts a bridge list button on the right of the navigation
        // bar; clicking it opens H5BridgeActivity.
        assertEquals("bridge 列表", info.mNavigationBar.mTvRight.getText().toString());
        info.mNavigationBar.mTvRight.performClick();
        H5BridgeActivity bridges = next(info, H5BridgeActivity.class);
        assertTrue(bridges.mItemDataList.size() > 0);

        bridges.mEtInput.setText("alert");
        bridges.mTvNext.performClick();
        // After searching for alert, the loop keeps the last selected row. If no row is selected,
        // selected stays -1 and the get below throws, so the test fails.
        int selected = -1;
        for (int i = 0; i < bridges.mItemDataList.size(); i++) {
            if (bridges.mItemDataList.get(i).isSelected) {
                selected = i;
            }
        }
        assertEquals("AlertBridge", bridges.mItemDataList.get(selected).bridgeName);
    }

    @Test
    public void pageHistoryRecordsNativeAndOfflineH5Pages() throws Exception {
        // The route opens the web container with a URL and the HOME bundle. The activity is built
        // from the intent that the route started.
        IntellijCall.create("jarvisWebview", "open").put("url", "https://cheniu-order.example/#/")
                .put("bundleName", HOME + "#/").call(launcher);
        ActivityController<JarvisWebviewActivity> page = Robolectric.buildActivity(JarvisWebviewActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        JarvisWebviewFragment fragment = page.get().getJarvisWebviewFragment();
        // Waits until the fragment's load URL switches to the bundle host, which means the page is
        // served from the local bundle; that is why h5.isOffline must be true.
        for (int i = 0; i < 500 && !fragment.getLoadUrl().contains(".bundle.jarvis.example"); i++) {
            idle();
            Thread.sleep(20);
        }
        // what the WebView does once the page has loaded
        WebView webView = fragment.getWebView();
        // The shadow WebView never finishes a load by itself, so the test calls onPageFinished
        // with the URL. The one-second idle and the pause and stop then let the collector record
        // the page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, fragment.getLoadUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.pause().stop();
        idle();

        // The H5 page, opened last, is first in the list and the launcher is last, so the list
        // runs from the newest page to the oldest.
        List<PageHistoryData.Item> items = PageHistoryCollector.listHistory();
        PageHistoryData.ItemH5 h5 = (PageHistoryData.ItemH5) items.get(0);
        assertTrue(h5.isOffline);
        assertEquals(HOME, h5.moduleName);
        assertEquals("1.0.1", h5.version);
        assertEquals("Activity", items.get(items.size() - 1).moduleName);

        PageHistoryActivity screen = Robolectric.buildActivity(PageHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        // The history screen shows one row for each recorded item.
        assertEquals(items.size(), list.getAdapter().getCount());
    }
}
