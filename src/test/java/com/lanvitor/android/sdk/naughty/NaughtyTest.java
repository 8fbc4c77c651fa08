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

    Application app;
    Activity launcher;

    /** RN set up as RNInitConfig does (BaseConfig.initApp), in a debug build. */
    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // a device's package has a native library folder (SoLoader reads it); Robolectric leaves it unset
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        RNManager.sHasInit = false;
        RNBundleManager2.initialized = false;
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
        // Robolectric lists nested asset paths for an asset folder, so the asset module (rnbundle/) isn't
        // picked up here: the module comes from the hub's hotfix
        for (int i = 0; i < 250 && BundleManager.requireBundleInfo("naughty_demo") == null; i++) {
            sleep(20);
        }
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates the started RN screen: it runs up to the JS engine, which can't load on this JVM. */
    static <T extends ReactActivity> T engineStart(Intent intent, Class<T> type) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        Throwable[] failure = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failure[0] = e);
        try {
            controller.create();
        } catch (Throwable e) {
            failure[0] = e;
        }
        Field thread = ReactInstanceManager.class.getDeclaredField("mCreateReactContextThread");
        thread.setAccessible(true);
        // with developer support the packager (localhost:8081) is asked first, then the bundle file is loaded
        ReactInstanceManager manager = RNManager.getInstance().mReactNativeHosts.get(0).getReactInstanceManager();
        for (int i = 0; i < 250 && failure[0] == null; i++) {
            idle();
            Thread creating = (Thread) thread.get(manager);
            if (creating != null) {
                creating.join(100);
            } else {
                sleep(20);
            }
        }
        Throwable root = failure[0];
        while (root != null && root.getCause() != null) {
            root = root.getCause();
        }
        assertTrue(String.valueOf(root), root instanceof UnsatisfiedLinkError || root instanceof NoClassDefFoundError);
        assertEquals(null, manager.getCurrentReactContext());
        return controller.get();
    }

    static ReactActivityDelegate delegate(ReactActivity activity) throws Exception {
        Field field = ReactActivity.class.getDeclaredField("mDelegate");
        field.setAccessible(true);
        return (ReactActivityDelegate) field.get(activity);
    }

    @Test
    public void initCopiesTheAssetModuleAndHotfixDownloadsFromTheHub() throws Exception {
        assertTrue(new File(RNBundleManager2.idxPath).getName().equals("jarvis-rn.idx") && new File(RNBundleManager2.idxPath).isFile());
        // the hub's hotfix version is downloaded, unpacked and registered
        assertTrue(new File(RNBundleManager2.bundleDir, "naughty_demo/1.0.2/index.android.bundle").isFile());
        assertEquals("hotfix", BundleManager.requireBundleInfo("naughty_demo").branch);
        assertTrue(RNManager.getInstance().getJSBundleFile("naughty_demo").endsWith("naughty_demo/1.0.2/index.android.bundle"));
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/rn/hotfix")));
    }

    @Test
    public void routeOpensTheModuleScreenUpToTheEngine() throws Exception {
        String props = URLEncoder.encode("{\"route\":\"home\",\"id\":3}", "UTF-8");
        Router.parse("matador://open/reactnative?module=naughty_demo&props=" + props).call(launcher);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("naughty_demo", intent.getStringExtra(SCRNBaseActivity.STATE_MODULE));

        SCRNActivity screen = engineStart(intent, SCRNActivity.class);
        assertEquals("naughty_demo", screen.getMainComponentName());
        SCRNUnpackActivityDelegate unpack = (SCRNUnpackActivityDelegate) delegate(screen);
        assertEquals(RNManager.getInstance().getJSBundleFile("naughty_demo"), unpack.mBundlePath);
        assertEquals("home", unpack.getLaunchOptions().getString("route"));
        assertEquals(3, unpack.getLaunchOptions().getInt("id"));
        assertEquals(unpack.getReactNativeHost(), RNManager.getInstance().mReactNativeHosts.get(0));
    }

    @Test
    public void aModuleWithoutBundleFileIsNotOpened() {
        RNManager.getInstance().setComponentName("no_such_module").setProps(null).startActivity(launcher);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
