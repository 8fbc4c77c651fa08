/*
 * Exercises the Prome upgrade flow against StubServer: the version check at init, the prompt
 * screen, the mobile-network hint, the download, and the MD5 check before install. Before each
 * test, freshSingletons resets the shared singletons. Each test then starts the server, configures
 * Prome.config, calls Prome.init with a CheNiuPromptHandler, and uses waitFor until the handler
 * holds a pending upgrade prompt. From there a test either walks the prompt UI, replaces the
 * stored package so its MD5 fails, or deletes the stored upgrade info before opening the download
 * screen.
 */
package com.lanvitor.matador.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvitor.android.sdk.network.util.SingleInstanceUtils;
import com.lanvitor.android.sdk.prome.Prome;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.utils.FileUtils;
import com.lanvitor.android.sdk.prome.utils.MD5;
import com.lanvitor.android.sdk.prome.utils.PromeUtils;
import com.lanvitor.matador.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class UpgradeFlowTest {

    /**
     * Polls up to 400 rounds, idling the main looper and sleeping 25 ms each round, so it gives up
     * after at least 10 seconds of sleeping.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Idling runs callbacks posted to the main looper, so results delivered on the main
            // thread become visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checks once more after the loop, so a condition that never came true fails the test
        // here.
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void freshSingletons() throws Exception {
        // the shared client may come from a test run before the stand-in server's certificate was
        // trusted, and LocalBroadcastManager keeps the first test's Application for good
        SingleInstanceUtils.sOkHttpClient = null;
        // Clearing the static mInstance by reflection makes the next getInstance build a manager
        // on the current test's Application.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void newerVersionIsPromptedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // on a mobile network the download first asks through the Wi-Fi hint
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // as BaseConfig.initProme does in a release build
        Prome.config.setHideSuccessToast(true).setDebug(true).setAppCode("matador")
                .setWifiHintLayoutId(R.layout.app_prome_wifi_hint_view)
                .setDownloadLayoutId(R.layout.app_prome_download_view)
                .setServerType(3);
        // The handler keeps the pending prompt type until a screen can show it, and the tests poll
        // its pendingPromptType.
        CheNiuPromptHandler handler = new CheNiuPromptHandler();
        Prome.init(app, handler);

        // the check at init finds 6.2.0 for this 6.1.3 and waits for a screen to prompt on
        waitFor(() -> handler.pendingPromptType == CheNiuPromptActivity.TYPE_UPGRADE);
        // The recorded request to the version endpoint shows which host the server type chose and
        // which app version was reported.
        StubServer.Request asked = StubServer.REQUESTS.stream()
                .filter(r -> r.path.equals("/api/v1/app/piebridge/version")).findFirst().get();
        assertEquals("release-server.example", asked.host);
        assertEquals("6.1.3", asked.query.get("version"));

        // Starting an UpgradeActivity gives the handler a screen; the next started intent is
        // expected to be the pending prompt.
        Robolectric.buildActivity(UpgradeActivity.class).setup();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(CheNiuPromptActivity.TYPE_UPGRADE, prompt.getIntExtra(CheNiuPromptActivity.EXT_TYPE, 0));
        // The prompt intent is built into a real activity so its views can be read and clicked.
        CheNiuPromptActivity activity = Robolectric.buildActivity(CheNiuPromptActivity.class, prompt).setup().get();
        TextView version = activity.findViewById(com.lanvitor.android.sdk.prome.R.id.prome_upgrade_version);
        assertEquals("发现新版本 6.2.0", version.getText().toString());

        // With the active network set to mobile, the upgrade button shows the Wi-Fi hint before
        // any download.
        activity.findViewById(com.lanvitor.android.sdk.prome.R.id.prome_upgrade_btn).performClick();
        TextView hint = activity.findViewById(R.id.tv_download_without_wifi_hint);
        assertTrue(hint.getText().toString().startsWith("检测到您当前处于移动网络"));
        // Resuming from the hint starts the download and shows the progress view.
        activity.findViewById(R.id.prome_wifi_hint_resume_download).performClick();
        assertTrue(activity.findViewById(R.id.prome_download_progress).isShown());

        // the finished download is md5-checked and handed to the system installer
        waitFor(() -> activity.isFinishing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lanvitor.matador.prome.fileprovider", install.getData().getAuthority());
        // The stored upgrade info gives both the package's target path and its expected MD5.
        File apk = new File(PromeUtils.create(PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath())).getTargetFilePath());
        assertTrue(MD5.checkMD5(PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath()).getFileMd5(), apk));
    }

    @Test
    public void packageFailingItsMd5IsDeletedNotInstalled() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Prome.config.setAppCode("matador").setServerType(3);
        CheNiuPromptHandler handler = new CheNiuPromptHandler();
        Prome.init(app, handler);
        waitFor(() -> handler.pendingPromptType == CheNiuPromptActivity.TYPE_UPGRADE);
        // A download model is made for the stored upgrade info, saved with status 2, and then the
        // file at its target path is replaced with bytes other than the served package.
        UpgradeInfo info = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
        FileDownloadModel model = PromeUtils.create(info);
        model.setStatus(2);
        PromeUtils.saveLocal(model);
        Files.write(new File(model.getTargetFilePath()).toPath(), "not the served package".getBytes());

        // Opening the prompt directly with TYPE_INSTALL_APK runs the MD5 check during setup.
        Robolectric.buildActivity(CheNiuPromptActivity.class, new Intent()
                .putExtra(CheNiuPromptActivity.EXT_TYPE, CheNiuPromptActivity.TYPE_INSTALL_APK)).setup();
        // A mismatch is reported by toast, and the package file is deleted.
        assertEquals("文件校验不匹配，请尝试重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(model.getTargetFilePath()).exists());
        // Drains every recorded start and fails if any is a VIEW intent, which is how the
        // installer is reached.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    @Test
    public void downloadScreenWithoutStoredUpgradeInfoClosesInsteadOfCrashing() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Prome.config.setAppCode("matador").setServerType(3);
        CheNiuPromptHandler handler = new CheNiuPromptHandler();
        Prome.init(app, handler);
        waitFor(() -> handler.pendingPromptType == CheNiuPromptActivity.TYPE_UPGRADE);
        // Deleting the stored upgrade info leaves the download screen with nothing to read.
        assertTrue(new File(FileUtils.getUpgradeFilePath()).delete());

        // With TYPE_DOWNLOAD and no stored info, the activity is expected to finish during setup
        // instead of throwing.
        CheNiuPromptActivity activity = Robolectric.buildActivity(CheNiuPromptActivity.class, new Intent()
                .putExtra(CheNiuPromptActivity.EXT_TYPE, CheNiuPromptActivity.TYPE_DOWNLOAD)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
