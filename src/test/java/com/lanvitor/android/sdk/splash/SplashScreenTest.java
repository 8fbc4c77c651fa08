/*
 * Robolectric tests run against a stub server check when a served splash campaign is shown. Setup
 * starts the server, resets the cached database helper and initialises the SDK, the app config,
 * the splash config and Fresco. It then queries splash data and waits until the query ends, so
 * every test starts with the campaign already fetched. Each test asks the splash SDK to start from
 * a plain host activity and checks what gets launched and the show count kept in the database.
 */
package com.lanvitor.android.sdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.splash.db.DbHelper;
import com.lanvitor.android.sdk.splash.ui.SplashScreenActivity;
import com.lanvitor.matador.extra.SplashInitConfig;
import com.lanvitor.matador.upgrade.UpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)

public class SplashScreenTest {

    /**
     * The test application, set in setup and used again by the tests to reach the same database
     * helper.
     */
    Application app;

    /**
     * Polls up to 400 times, each round running pending main-looper tasks and then sleeping 25 ms,
     * so it gives up after about 10 seconds. The final assert turns a timeout into a failed test
     * instead of letting the test go on with the condition still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** What App and BaseConfig.initApp set up before the splash, then SplashActivity's query. */
    @Before
    public void startAndQuery() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Drops any helper cached by an earlier test, so getInstance builds one for this test's
        // application and show counts start from zero.
        DbHelper.instance = null;
        // The account supplier returns empty fields, which is enough for the splash query.
        Sdk.init(app, BuildType.PROD, () -> new AccountInfo("", "", "", ""));
        SCConfig.setup(app, new SCConfig.ConfigAdapter() {
            @Override
            public SCConfig.BuildType getBuildType() {
                return SCConfig.BuildType.RELEASE;
            }

            @Override
            public SCConfig.AppType getAppType() {
                return SCConfig.AppType.DFC;
            }
        });
        SplashInitConfig.init(app);
        // Fresco without its native code (not loadable here)
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true).build(), null, false);

        // A null callback is passed, so completion is seen only by polling the sQuerying flag
        // below.
        SplashSDK.querySplashData(null);
        waitFor(() -> !SplashSDK.sQuerying);
    }

    @Test
    public void servedSplashIsShownCountedAndJumpsThroughTheRouter() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting the splash counts one show and launches the splash screen from the host.
        SplashSDK.startSplashScreen(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent carries the local path of the downloaded campaign image.
        assertTrue(intent.getStringExtra("INTENT_DATA_LOCAL_SPLASH_PATH").endsWith(".png"));
        assertEquals(1, DbHelper.getInstance(app).queryShowTimes("campaign-1"));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // the countdown starts once the photo is decoded
        waitFor(() -> splash.mLlSkipSplash.getVisibility() == View.VISIBLE);

        // Clicking the image area finishes the splash and starts UpgradeActivity through the
        // router.
        splash.mLlContainer.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAtItsShowLimitIsNotShown() throws Exception {
        // the served campaign may be shown twice
        DbHelper.getInstance(app).addShowTimes("campaign-1", 2);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SplashSDK.startSplashScreen(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
