package com.lanvitor.android.sdk.cuckoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.lanvitor.android.library.ShakeCenter;
import com.lanvitor.android.library.shake.ConfigBean;
import com.lanvitor.android.maze.Maze;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.LogPlugin;
import com.lanvitor.android.sdk.cuckoo.entity.UserInfoBean;
import com.lanvitor.android.sdk.cuckoo.share.ShareAction;
import com.lanvitor.android.sdk.cuckoo.share.ShareParams;
import com.lanvitor.android.sdk.hototogisu.HototogisuSdk;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CuckooTest {

    Application app;
    boolean debug;
    ShareParams shared;
    List<Pair<String, ShareAction>> sharedActions;

    final Cuckoo.InfoProvider provider = new Cuckoo.InfoProvider() {
        public String provideBundleId() {
            return app.getPackageName();
        }

        public String provideAppVersion() {
            return "1.0.0";
        }

        public String provideAppName() {
            return "新车牛";
        }

        public String providePackageUuid() {
            return null;
        }

        public String provideRegisterId() {
            return null;
        }

        public UserInfoBean provideUserInfo() {
            UserInfoBean bean = new UserInfoBean();
            bean.setUserId("u1");
            return bean;
        }

        public boolean isDebug() {
            return debug;
        }
    };

    @Before
    public void appStart() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // each test is one start of the app: drop what an earlier test's start bound to its Application
        for (Class<?> c : new Class<?>[]{ShakeCenter.class, Maze.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UploadManager.instance = null;
        HototogisuSdk.app = null;
        // the platform's own crash handler, which Cuckoo's passes crashes on to
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        Sdk.init(app, BuildType.PROD, () -> null);
        initCuckoo(null);
    }

    @After
    public void appStop() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** As BaseConfig.initCuckoo. */
    void initCuckoo(ExtraInfo extraInfo) {
        HototogisuSdk.init(app);
        Cuckoo.init(app, provider, extraInfo);
        Cuckoo.enableSettingIsNative(true);
        Cuckoo.changeTriggerEnable("shake", 0);
        Cuckoo.changeTriggerEnable("screenshot", 1);
        Cuckoo.setShareConfig((activity, params, actions) -> {
            shared = params;
            sharedActions = actions;
        });
    }

    /** Runs the main looper's due tasks until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    static Map<String, String> unzip(InputStream zip) throws IOException {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(zip)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(StubServer.readAll(in), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void bootstrapConfiguresTriggersAndStoresLogsAsZippedCsv() throws Exception {
        assertFalse(Cuckoo.isTriggerEnable("shake"));
        assertTrue(Cuckoo.isTriggerEnable("screenshot"));
        // the shake dialog was configured through route shakeCenter/config
        ConfigBean config = com.lanvitor.android.library.utils.SpManager.getInstance().getShakeCenterConfig();
        assertEquals("摇一摇反馈问题", config.getTitle().getText());
        assertEquals("matador://action/cuckooShakeMotion?type=1", config.getItems().get(0).getAction());
        // the production upload service keeps its screenshots in the private bucket
        assertEquals("private-bucket", UploadManager.getInstance().himekaidou.getConfig().getBucketName());

        ((LogPlugin) Cuckoo.getPluginManager().getPluginByCode("systemLog")).logBuffer.add("I/App: started");
        String[] zip = new String[1];
        HototogisuSdk.notifyArchive(path -> zip[0] = path);
        await(() -> zip[0] != null);

        assertTrue(zip[0].startsWith(app.getFilesDir() + "/cuckoo/upload/"));
        assertEquals("[\"msg\"]\n[\"I/App: started\"]\n", unzip(new FileInputStream(zip[0])).get("systemLog.csv.txt"));
    }
}
