/*
 * Drives the React Native SDK end to end under Robolectric against a stub server. init resets
 * static singletons, starts RNManager in debug mode and runs the hotfix. It then waits until
 * naughty_home is registered, so every test starts from the same bundle state. The tests open
 * module screens, feed the two native bridges, and work the plugin menu, the float window and the
 * debug-tool adapter. Background work posts its results to the paused main looper, so until()
 * idles it and sleeps until a condition holds. engineStart creates a screen as far as the JS
 * engine and expects the native library load to fail with no React context made.
 */
package com.lanvitor.android.sdk.naughty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lanvitor.android.sdk.jarvis.debug.tool.JarvisDebugTool;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ReactNativeAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleDetailModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsHistoryBundleResponse;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.EmptyWebViewAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageRNFragment;
import com.lanvitor.android.sdk.naughty.activity.BundleActivity;
import com.lanvitor.android.sdk.naughty.activity.BundleDetailActivity;
import com.lanvitor.android.sdk.naughty.activity.ConfigActivity;
import com.lanvitor.android.sdk.naughty.activity.MenuActivity;
import com.lanvitor.android.sdk.naughty.activity.PropsHistoryActivity;
import com.lanvitor.android.sdk.naughty.activity.SCRNDebugActivity;
import com.lanvitor.android.sdk.naughty.adapter.BundleAdapter;
import com.lanvitor.android.sdk.naughty.core.SCCBridgePackage;
import com.lanvitor.android.sdk.naughty.core.SCRNActivityDelegate;
import com.lanvitor.android.sdk.naughty.debug.ReactNativeDebugAdapter;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.sdk.naughty.module.SCCRNLifeCycleBridge;
import com.lanvitor.android.sdk.naughty.module.SCCRNModuleSendEventBridge;
import com.lanvitor.android.sdk.naughty.util.NaughtyPlugin;
import com.lanvitor.android.sdk.naughty.util.RNUtils;
import com.lanvitor.android.sdk.naughty.util.event.EventDispatcher;
import com.lanvitor.android.sdk.naughty.util.history.PropsHistoryUtil;
import com.lanvitor.android.sdk.naughty.widget.menu.FloatBuilder;
import com.lanvitor.android.sdk.naughty.widget.menu.FloatWindow;
import com.lanvitor.watchdog.service.PluginCenter;

import java.util.ArrayList;
import java.util.List;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.naughty.activity.SCRNActivity;
import com.lanvitor.android.sdk.naughty.activity.SCRNBaseActivity;
import com.lanvitor.android.sdk.naughty.core.SCRNUnpackActivityDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;
import server.StubServerRunner;
import unnamed.RNBundleManager2;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class NaughtyTest {

    /**
     * The application shared by all helpers; getNextStartedActivity on its shadow yields the
     * screens that routes and clicks start.
     */
    Application app;
    /**
     * A plain resumed activity used as the context for routes, delegates and plugin clicks.
     */
    Activity launcher;

    /** RN set up as RNInitConfig does (BaseConfig.initApp), in a debug build. */
    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // a device's package has a native library folder (SoLoader reads it); Robolectric leaves it unset
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        // Clears the static state a previous test left behind, so that init, the event
        // subscribers, the float builder and the bundle manager start fresh.
        RNManager.sHasInit = false;
        EventDispatcher.getInstance().mSubscribers.clear();
        FloatBuilder.sInstance = null;
        FloatBuilder.getInstance().setPlugin(true);
        RNBundleManager2.initialized = false;
        // The true flag selects the debug build the Javadoc mentions. The interface supplies the
        // constants map (env 1 plus the app name), the app name and the app version.
        RNManager.init(app, true, null, new RNManager.Interface() {
            @Override
            public Map<String, Object> getConstants() {
                Map<String, Object> rule = new HashMap<>();
                rule.put("env", "1");
                rule.put("appName", "matador");
                return rule;
            }

            @Override
            public String getAppName() {
                return "matador";
            }

            @Override
            public String getAppVersion() {
                return "6.1.3";
            }
        });
        RNManager.hotfix();
        PluginCenter.registerPlugin(new NaughtyPlugin());
        // Robolectric lists nested asset paths for an asset folder, so the asset module (rnbundle/) isn't
        // picked up here: the module comes from the hub's hotfix (answered on the main looper)
        until(() -> BundleManager.requireBundleInfo("naughty_home") != null);
        // setup() takes the activity through create, start and resume, so it can serve as a
        // started context.
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        // Runs every task currently queued on the main looper, including results that background
        // threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, so that the polling loops and lambdas need not
            // declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    /** Creates the started RN screen: it runs up to the JS engine, which can't load on this JVM. */
    static <T extends ReactActivity> T engineStart(Intent intent, Class<T> type) throws Exception {
        // Fails early if the intent targets a different screen class than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The one-slot array lets both the handler and the catch below record a failure. The
        // default handler catches exceptions thrown on the React context creation thread, which
        // the catch cannot see.
        Throwable[] failure = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failure[0] = e);
        try {
            // create() may throw on the main thread if engine start fails there; either way the
            // loop below checks failure[0].
            controller.create();
        } catch (Throwable e) {
            failure[0] = e;
        }
        // The private field holds the background thread that builds the React context; reflection
        // lets the loop join it.
        Field thread = ReactInstanceManager.class.getDeclaredField("mCreateReactContextThread");
        thread.setAccessible(true);
        // with developer support the packager (localhost:8081) is asked first, then the bundle file is loaded
        ReactInstanceManager manager = RNManager.getInstance().mReactNativeHosts.get(0).getReactInstanceManager();
        // Runs at most 250 rounds and stops as soon as a failure is recorded. Each round idles the
        // looper, then joins the creating thread for up to 100 ms, or sleeps 20 ms if no thread is
        // running. At worst this takes about 25 s.
        for (int i = 0; i < 250 && failure[0] == null; i++) {
            idle();
            Thread creating = (Thread) thread.get(manager);
            if (creating != null) {
                creating.join(100);
            } else {
                sleep(20);
            }
        }
        // Walks the cause chain to its innermost exception, because the native load error can be
        // wrapped several times.
        Throwable root = failure[0];
        while (root != null && root.getCause() != null) {
            root = root.getCause();
        }
        // The test passes only if the innermost failure mentions UnsatisfiedLinkError, which is as
        // far as a screen gets on this JVM; a missing failure prints as null and fails.
        assertTrue(String.valueOf(root), String.valueOf(root).contains("UnsatisfiedLinkError"));
        // The engine must not have produced a React context.
        assertEquals(null, manager.getCurrentReactContext());
        return controller.get();
    }

    /**
     * mDelegate is private in ReactActivity; reading it shows which delegate class the screen
     * built.
     */
    static ReactActivityDelegate delegate(ReactActivity activity) throws Exception {
        Field field = ReactActivity.class.getDeclaredField("mDelegate");
        field.setAccessible(true);
        return (ReactActivityDelegate) field.get(activity);
    }

    @Test
    public void initCopiesTheAssetModuleAndHotfixDownloadsFromTheHub() throws Exception {
        assertTrue(new File(RNBundleManager2.idxPath).getName().equals("jarvis-rn.idx") && new File(RNBundleManager2.idxPath).isFile());
        // the hub's hotfix version is downloaded, unpacked and registered
        assertTrue(new File(RNBundleManager2.bundleDir, "naughty_home/1.0.2/index.android.bundle").isFile());
        // The registered info for the module must come from the hotfix branch.
        assertEquals("hotfix", BundleManager.requireBundleInfo("naughty_home").branch);
        // The path RNManager gives the engine must point at the downloaded 1.0.2 bundle.
        assertTrue(RNManager.getInstance().getJSBundleFile("naughty_home").endsWith("naughty_home/1.0.2/index.android.bundle"));
        // The stub server records each request; at least one must have gone to /rn/hotfix.
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/rn/hotfix")));
    }

    @Test
    public void routeOpensTheModuleScreenUpToTheEngine() throws Exception {
        // Props travel URL-encoded in the route's query. The screen decodes them into launch
        // options, checked below as route home and id 3.
        String props = URLEncoder.encode("{\"route\":\"home\",\"id\":3}", "UTF-8");
        Router.parse("matador://open/reactnative?module=naughty_home&props=" + props).call(launcher);
        // The route only starts an activity; its intent is read from the shadow and handed to
        // engineStart.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("naughty_home", intent.getStringExtra(SCRNBaseActivity.STATE_MODULE));

        SCRNActivity screen = engineStart(intent, SCRNActivity.class);
        assertEquals("naughty_home", screen.getMainComponentName());
        SCRNUnpackActivityDelegate unpack = (SCRNUnpackActivityDelegate) delegate(screen);
        // SCRNActivity's delegate must load exactly the bundle path RNManager reports for the
        // module.
        assertEquals(RNManager.getInstance().getJSBundleFile("naughty_home"), unpack.mBundlePath);
        assertEquals("home", unpack.getLaunchOptions().getString("route"));
        assertEquals(3, unpack.getLaunchOptions().getInt("id"));
        // The screen must reuse the first host that RNManager keeps.
        assertEquals(unpack.getReactNativeHost(), RNManager.getInstance().mReactNativeHosts.get(0));
    }

    @Test
    public void nestedPropsGoInAsBundles() {
        // Nested JSON objects become nested Bundles, so car is read with getBundle. Both delegate
        // kinds are checked on the same props.
        String props = "{\"car\":{\"id\":3,\"name\":\"a\"}}";
        String file = RNManager.getInstance().getJSBundleFile("naughty_home");
        assertEquals(3, new SCRNUnpackActivityDelegate(launcher, "naughty_home", props, file).getLaunchOptions().getBundle("car").getInt("id"));
        assertEquals("a", new SCRNActivityDelegate(launcher, "naughty_home", props).getLaunchOptions().getBundle("car").getString("name"));
    }

    @Test
    public void aModuleWithoutBundleFileIsNotOpened() {
        // A module name with no bundle file: startActivity must start nothing.
        RNManager.getInstance().setComponentName("no_such_module").setProps(null).startActivity(launcher);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Idles the main looper until the condition holds (background tasks post their results to it). */
    static void until(java.util.function.BooleanSupplier condition) {
        // Waits at most 300 rounds of idle plus a 20 ms sleep, about 6 s. The final assert fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    <T extends Activity> T next(Class<T> type) {
        // Takes the next started activity, checks its class and builds it through setup() with
        // that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void debugToolRNTabOpensTheDevServerScreenUpToTheEngine() throws Exception {
        // The debug tool is initialised with an empty web view adapter and this SDK's RN debug
        // adapter.
        JarvisDebugTool.init(app, new EmptyWebViewAdapter(), new ReactNativeDebugAdapter());
        OpenPageActivity page = Robolectric.buildActivity(OpenPageActivity.class).setup().get();
        OpenPageRNFragment tab = (OpenPageRNFragment) page.mFragments.get(OpenPageActivity.PAGE_VIEW_RN_ITEM_POSITION);
        tab.mEtIp.setText("http://localhost:8081");
        tab.mEtModuleName.setText("naughty_home");
        tab.mEtParam.setText("{\"from\":\"tool\"}");
        tab.mTvOpen.performClick();
        assertEquals("localhost:8081", PreferenceManager.getDefaultSharedPreferences(app).getString(RNUtils.KEY_DEBUG_HTTP_HOST, null));

        SCRNDebugActivity screen = engineStart(shadowOf(app).getNextStartedActivity(), SCRNDebugActivity.class);
        SCRNActivityDelegate plain = (SCRNActivityDelegate) delegate(screen);
        // The debug screen's host must have developer support on, and the tab's JSON param must
        // arrive as a launch option.
        assertTrue(plain.getReactNativeHost().getUseDeveloperSupport());
        assertEquals("tool", plain.getLaunchOptions().getString("from"));
    }

    @Test
    public void bridgesRecordPageAppearAndRunTheSentProtocol() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        // The bridge order is fixed: index 0 is the lifecycle bridge and index 1 is the send-event
        // bridge, as the casts below assume.
        List<NativeModule> bridges = new SCCBridgePackage().createNativeModules(context);
        ((SCCRNLifeCycleBridge) bridges.get(0)).pageAppear(JavaOnlyMap.of("router", "home", "module", "naughty_home",
                "params", JavaOnlyMap.of("id", "7")), null);
        // The history entry appears asynchronously. It must carry the router, the version
        // registered for the module (1.0.2) and the params.
        until(() -> PropsHistoryUtil.getPropsHistoryList().size() == 1);
        PropsHistory appeared = PropsHistoryUtil.getPropsHistoryList().get(0);
        assertEquals("home", appeared.getRouter());
        assertEquals("1.0.2", appeared.getVersion());
        assertEquals("7", appeared.getProps().get("id"));

        // the protocol waits for an activity, then runs through the router: here it opens a module
        context.onHostResume(launcher);
        ((SCCRNModuleSendEventBridge) bridges.get(1)).moduleSendEvent(JavaOnlyMap.of("protocol", "matador://open/reactnative",
                "data", JavaOnlyMap.of("module", "naughty_home")), null);
        // Runs the posted protocol so that the router starts the module screen.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SCRNActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("naughty_home", intent.getStringExtra(SCRNBaseActivity.STATE_MODULE));
    }

    @Test
    public void pluginMenuMocksPropsAndSwitchesBundleVersionsOverTheHub() {
        // The last registered plugin is taken to be the NaughtyPlugin from init; clicking it opens
        // MenuActivity.
        PluginCenter.plugins.get(PluginCenter.plugins.size() - 1).onPluginClick(launcher.getWindow().getDecorView());
        MenuActivity menu = next(MenuActivity.class);

        menu.findViewById(R.id.naughty_config).performClick();
        ConfigActivity config = next(ConfigActivity.class);
        ((TextView) config.findViewById(R.id.naughty_config_key)).setText("city");
        ((TextView) config.findViewById(R.id.naughty_config_value)).setText("hz");
        // Adding key city with value hz must put it into RNManager's props, which are read back
        // through setProps(null).getProps().
        config.findViewById(R.id.naughty_config_add).performClick();
        assertEquals("hz", RNManager.getInstance().setProps(null).getProps().get("city"));

        // The menu activity is still live, so its bundle entry can be clicked after the config
        // screen has opened.
        menu.findViewById(R.id.naughty_bundle).performClick();
        BundleActivity bundles = next(BundleActivity.class);
        BundleAdapter rows = (BundleAdapter) ((RecyclerView) bundles.findViewById(R.id.naughty_bundle_list)).getAdapter();
        // The list loads from the hub in the background; two rows are expected.
        until(() -> rows.getItemCount() == 2);
        RecyclerView list = bundles.findViewById(R.id.naughty_bundle_list);
        // A RecyclerView creates no view holders until it has been measured and laid out, so the
        // list gets a 1000x1000 layout before its rows are clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.naughty_item_manager).performClick();

        BundleDetailActivity detail = next(BundleDetailActivity.class);
        RecyclerView versions = detail.findViewById(R.id.naughty_bundle_detail_list);
        // Three versions are expected. Position 2's button switches the module to 1.0.1 and then
        // shows the finished label.
        until(() -> versions.getAdapter().getItemCount() == 3);
        versions.measure(0, 0);
        versions.layout(0, 0, 1000, 1000);
        TextView older = versions.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.naughty_detail_item_manager);
        older.performClick();
        // The switch is done once RNUtils reports 1.0.1 for the module and the clicked row's text
        // has changed.
        until(() -> "1.0.1".equals(RNUtils.getVersion("naughty_home")));
        until(() -> "下载完成".contentEquals(older.getText()));
    }

    @Test
    public void floatMenuInPluginModeShowsTheMenuAndOpensItsScreens() {
        // Plugin mode is set again on the same FloatBuilder instance that init configured.
        FloatBuilder.getInstance().setPlugin(true);
        FloatWindow window = FloatBuilder.getInstance().getFloatWindow(app);
        window.show();
        assertTrue(window.isShowing());
        // Clicking the props-history entry must hide the window and start PropsHistoryActivity.
        window.mContent.findViewById(R.id.naughty_props_history).performClick();
        assertTrue(!window.isShowing());
        assertEquals(PropsHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugAdapterListsSwitchesAndResetsBundles() {
        JarvisDebugTool.init(app, new EmptyWebViewAdapter(), new ReactNativeDebugAdapter());
        ReactNativeAdapter adapter = ContainerAdapterPool.getReactNativeAdapter();
        List<List<ToolsBundleModel>> latest = new ArrayList<>();
        // Each callback appends one result. The first list's first bundle must report 1.0.2 as its
        // newest version.
        adapter.requireBundleList(latest::add);
        until(() -> latest.size() == 1);
        assertEquals("1.0.2", latest.get(0).get(0).getNewVersion());

        List<List<ToolsBundleDetailModel>> history = new ArrayList<>();
        adapter.requireBundleHistory("naughty_home", history::add);
        until(() -> history.size() == 1);
        // History index 1 is version 1.0.1, which is then passed to changeBundleVersion.
        assertEquals("1.0.1", history.get(0).get(1).getVersion());

        List<ToolsHistoryBundleResponse.Code> codes = new ArrayList<>();
        adapter.changeBundleVersion(history.get(0).get(1), r -> codes.add(r.code));
        // changeBundleVersion answers twice; only the second answer must be SUCCESS.
        until(() -> codes.size() == 2);
        assertEquals(ToolsHistoryBundleResponse.Code.SUCCESS, codes.get(1));
        assertEquals("1.0.1", RNUtils.getVersion("naughty_home"));

        List<Void> reset = new ArrayList<>();
        // The reset callback takes a Void; one call is awaited.
        adapter.resetAllAssetBundle(reset::add);
        until(() -> reset.size() == 1);
    }
}
