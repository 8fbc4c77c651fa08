/*
 * Exercises the Cuckoo feedback SDK against StubServer across its main paths: start-up
 * configuration, log archiving into zipped CSV, screenshot and shake triggers, and the editor's
 * upload and share. It also covers settings switches, crash and ANR reports uploaded on the next
 * start, the log upload route, OkHttp recording and push-driven log pulls. Each test begins with
 * start(), which resets static singletons by reflection and re-runs SDK init the way the app does,
 * so a test can call start() again to act as a later launch. Waiting is done by polling helpers
 * that idle the main looper, since uploads finish on other threads and post back.
 */
package com.lanvitor.android.sdk.cuckoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitor.android.library.ShakeCenter;
import com.lanvitor.android.library.shake.ConfigBean;
import com.lanvitor.android.anrwatchdog.ANRError;
import com.lanvitor.android.maze.Maze;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.cuckoo.collect.CuckooPushReceiver;
import com.lanvitor.android.sdk.cuckoo.collect.CuckooPushService;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.CuckooAnrHandler;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.LogPlugin;
import com.lanvitor.android.sdk.cuckoo.entity.UserInfoBean;
import com.lanvitor.android.sdk.cuckoo.share.ShareAction;
import com.lanvitor.android.sdk.cuckoo.share.ShareParams;
import com.lanvitor.android.sdk.cuckoo.ui.AnrShareDialog;
import com.lanvitor.android.sdk.cuckoo.ui.ExceptionShareDialog;
import com.lanvitor.android.sdk.cuckoo.ui.SettingActivity;
import com.lanvitor.android.sdk.cuckoo.ui.SwitchButton;
import com.lanvitor.android.sdk.cuckoo.ui.edit.EditActivity;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;
import com.lanvitor.android.sdk.cuckoo.ui.edit.EditPictureView;
import com.lanvitor.android.sdk.hototogisu.HototogisuSdk;
import com.lanvitor.android.sdk.hototogisu.utils.FileUtils;
import com.lanvitor.android.sdk.hototogisu.utils.LogWriterHelper;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class CuckooTest {

    /**
     * The Robolectric application; reassigned on each start().
     */
    Application app;
    /**
     * Read by the provider's isDebug on each call, so a test sets it before a restart to change
     * what that start sees.
     */
    boolean debug;
    /**
     * Set by the share callback with what was shared; null until a share happens.
     */
    ShareParams shared;
    /**
     * Actions offered with that share; index 0 saves the image to the album.
     */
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

        // Null for ids the tests do not check.
        public String providePackageUuid() {
            return null;
        }

        public String provideRegisterId() {
            return null;
        }

        public UserInfoBean provideUserInfo() {
            UserInfoBean bean = new UserInfoBean();
            // Only the user id is filled in.
            bean.setUserId("u1");
            return bean;
        }

        public boolean isDebug() {
            return debug;
        }
    };

    @Before
    public void appStart() throws Exception {
        start(null);
    }

    /** One start of the app, as far as Cuckoo goes. */
    void start(ExtraInfo extraInfo) throws Exception {
        // Called before any SDK init so requests made during init find the server running.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // each test is one start of the app: drop what an earlier test's start bound to its Application
        for (Class<?> c : new Class<?>[]{ShakeCenter.class, Maze.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Same reset for statics the test package can reach directly.
        UploadManager.instance = null;
        HototogisuSdk.app = null;
        // the platform's own crash handler, which Cuckoo's passes crashes on to
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        Sdk.init(app, BuildType.PROD, () -> null);
        initCuckoo(extraInfo);
    }

    @After
    public void appStop() {
        // Removes the handler chain so later tests do not inherit it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** As BaseConfig.initCuckoo. */
    void initCuckoo(ExtraInfo extraInfo) {
        HototogisuSdk.init(app);
        Cuckoo.init(app, provider, extraInfo);
        Cuckoo.enableSettingIsNative(true);
        // Trigger values: 0 switches a trigger off and 1 on, as the first test checks for shake
        // and screenshot.
        Cuckoo.changeTriggerEnable("shake", 0);
        Cuckoo.changeTriggerEnable("screenshot", 1);
        // The share callback captures params and actions instead of opening a share sheet.
        Cuckoo.setShareConfig((activity, params, actions) -> {
            shared = params;
            sharedActions = actions;
        });
    }

    /** Runs the main looper's due tasks until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline of 10 s of wall time; the assertion fails the test once it has passed.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs due main-looper tasks so callbacks posted by worker threads run, then sleeps 10
            // ms to give those threads time.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, a second of its clock at a time, until a dialog of that class shows. */
    static Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        await(() -> {
            // Each poll also advances the looper clock by a second, so delayed dialog posts become
            // due.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return type.isInstance(ShadowDialog.getLatestDialog());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Archives the stored logs and gives the zip's entries. */
    static Map<String, String> archive() throws Exception {
        // A one-slot array lets the lambda store the archive path.
        String[] zip = new String[1];
        HototogisuSdk.notifyArchive(path -> zip[0] = path);
        await(() -> zip[0] != null);
        return unzip(new FileInputStream(zip[0]));
    }

    static Map<String, String> unzip(InputStream zip) throws IOException {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(zip)) {
            // Maps each entry's name to its full content decoded as UTF-8; a repeated name keeps
            // the last entry.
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

        // The message shows the path on failure; the name is digits and dashes plus .zip under the
        // app's cuckoo upload folder.
        assertTrue(zip[0], zip[0].matches(".*/files/cuckoo/upload/[-0-9]+\\.zip"));
        // Each CSV line is a JSON array: the header ["msg"] first, then one row per log line.
        assertEquals("[\"msg\"]\n[\"I/App: started\"]\n", unzip(new FileInputStream(zip[0])).get("systemLog.csv.txt"));
    }

    @Test
    public void archivingBeforeAnyLogIsStoredAnswersWithAnEmptyZip() throws Exception {
        // Removes the store directory itself, so archiving finds no folder at all, not just an
        // empty one.
        FileUtils.deleteAllInDir(LogWriterHelper.STORE_DIR);
        new File(LogWriterHelper.STORE_DIR).delete();
        // An empty entry map means the zip was written with no files in it.
        assertTrue(archive().isEmpty());
    }

    /** Stand-in for the device's media store: lists the latest screenshot, takes saved images. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set the path and read inserted values without a handle on the
         * provider instance; they persist across tests.
         */
        static String latest;
        static ContentValues inserted;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row has two values, so it fits only a two-column projection: the file path, then
            // a time; the time is now, so the screenshot counts as new.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{latest, System.currentTimeMillis()});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Keeps the last insert's values for the MIME type check.
            inserted = values;
            // Returns the collection URI with id 1 as the new row.
            return Uri.withAppendedPath(uri, "1");
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void screenshotFeedbackMarksUpSharesALinkAndSaves() throws Exception {
        // Registered under the media authority so MediaStore queries and inserts reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A 320 × 470 PNG written under a Screenshots folder in the app's files dir.
        File shot = new File(app.getFilesDir(), "Pictures/Screenshots/Screenshot_20240501-101010.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.latest = shot.getPath();
        // The change notice on the images URI starts the screenshot check; the provider then
        // reports this file as the latest.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

        // the popup offers "反馈问题", which opens the editor on the screenshot
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.lanvitor.android.maze.R.id.ll_bottom);
        assertEquals("反馈问题", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
        // Item 0 starts the editor from the page activity, with the screenshot path as an extra.
        items.performItemClick(null, 0, 0);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(shot.getPath(), edit.getStringExtra(EditActivity.EXTRA_SCREEN_SHOT));

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        EditPictureView picture = editor.findViewById(R.id.edit_picture_view);
        // Drawing waits until the view has loaded the bitmap into its canvas.
        await(() -> picture.canvas != null);
        // Switches the editor to marking so touches draw paths.
        editor.findViewById(R.id.ll_mark).performClick();
        for (int stroke = 0; stroke < 2; stroke++) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // x is 10 + 20 × action: DOWN (0) gives 10, MOVE (2) gives 50, UP (1) gives 30; y
                // is 10 for stroke 0 and 60 for stroke 1, giving two paths.
                picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + 20 * action, 10 + 50 * stroke, 0));
            }
        }
        // Undo drops the last of the two paths, leaving one.
        editor.findViewById(R.id.iv_undo).performClick();
        assertEquals(1, picture.draughtPaths.getParcelablePathList().size());

        // share: a track id from the upload service, the image to OSS, the logs zip, the link
        editor.findViewById(R.id.tv_share).performClick();
        // Done only when the share has arrived and the log zip is stored under the editor's track
        // id.
        await(() -> shared != null && StubServer.OBJECTS.containsKey("log/" + editor.trackId));
        assertEquals("https://upload-service.example/log/" + editor.trackId, shared.url);
        String image = "cuckoo/" + editor.trackId + "_screenshot.png";
        assertTrue(StubServer.OBJECTS.containsKey(image));
        // The .url object holds the address of the uploaded image, built from the bucket name and
        // the image key.
        assertEquals("https://private-bucket.oss-cn-hangzhou.aliyuncs.com/" + image,
                new String(StubServer.OBJECTS.get("screenshot/" + editor.trackId + ".url"), StandardCharsets.UTF_8));

        // save to the album
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sharedActions.get(0).second.onClick();
        // The saved image is JPEG even though the source was PNG.
        assertEquals("image/jpeg", MediaStoreProvider.inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The toast's text is read from its custom layout view.
        assertEquals("图片已保存到系统图库", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.lanvitor.android.sdk.widget.R.id.tv_toast_text)).getText().toString());
    }

    @Test
    public void shareFromAnEditorRecreatedBeforeAnyUploadStillUploadsTheImage() throws Exception {
        File shot = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra(EditActivity.EXTRA_SCREEN_SHOT, shot.getPath())).setup().recreate().get();
        EditPictureView picture = editor.findViewById(R.id.edit_picture_view);
        await(() -> picture.canvas != null);
        editor.findViewById(R.id.tv_share).performClick();
        await(() -> shared != null);
        String image = "cuckoo/" + editor.trackId + "_screenshot.png";
        assertTrue(StubServer.OBJECTS.containsKey(image));

        // new markup whose upload fails: sharing again uploads it, not the old link
        picture.draughtPaths.setHasChanged(true);
        // Removed so that only a new upload can bring the key back.
        StubServer.OBJECTS.remove(image);
        // put returns the handler it replaces, kept for restoring; meanwhile the bucket answers
        // 403 to every request.
        StubServer.Handler bucket = StubServer.ROUTES.put("private-bucket.oss-cn-hangzhou.aliyuncs.com", r -> new StubServer.Response(403, "text/plain", new byte[0]));
        editor.findViewById(R.id.tv_share).performClick();
        // The share button becomes clickable again once the failed attempt has ended.
        await(() -> editor.findViewById(R.id.tv_share).isClickable());
        StubServer.ROUTES.put("private-bucket.oss-cn-hangzhou.aliyuncs.com", bucket);
        // With the bucket restored, sharing again must retry the upload rather than reuse the
        // earlier link.
        editor.findViewById(R.id.tv_share).performClick();
        await(() -> StubServer.OBJECTS.containsKey(image));
    }

    @Test
    public void shakeOpensTheFeedbackMenuWhoseFirstItemAsksToRecordTheScreen() throws Exception {
        // A second start within one test, as a later launch.
        start(null); // a later start, which finds the menu's config cached
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers an accelerometer so the shake detector has a sensor to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        // Turns shake on after init switched it off.
        Cuckoo.changeTriggerEnable("shake", 1);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // 300 ms of shaking, then 500 ms still, a sample each 20 ms
        for (int i = 0; i <= 40; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(i * 20_000_000L).setValues(i <= 15 ? new float[]{20, 5, 9.8f} : new float[]{0, 0, 9.8f}).build());
        }

        ListView items = ShadowDialog.getLatestDialog().findViewById(com.lanvitor.android.library.R.id.btn_list);
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        // Runs the work the click posted.
        ShadowLooper.idleMainLooper();
        // the capture starts by asking the user to let the screen be recorded (the device's part)
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        // filterEquals compares action, data, type, class and categories but not extras, so this
        // matches the platform's capture-permission intent.
        assertTrue(request.filterEquals(((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent()));
    }

    @Test
    public void settingsFromTheMenuSwitchTriggersThatPersistAndTheTriggerRouteReports() {
        // the shake menu's second item, as its dialog starts it
        Router.start(app, "matador://action/cuckooShakeMotion?type=2");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SwitchButton screenshot = settings.findViewById(R.id.switch_screenshot);
        // On, since init enabled the screenshot trigger.
        assertTrue(screenshot.isChecked());

        screenshot.performClick();

        // The switch writes through to Cuckoo's preferences.
        assertFalse(SpManager.getInstance().getCaptureEnable());
        List<Object> result = new ArrayList<>();
        IntellijCall.create("cuckooTrigger", "isTriggerEnable").put("type", "screenshot").call(app, r -> result.add(r.get("result")));
        // The route reports an int 0 for off.
        assertEquals(0, result.get(0));
    }

    @Test
    public void crashIsRecordedThenUploadedAtTheNextStart() throws Exception {
        // An activity exists at the time of the crash.
        Robolectric.buildActivity(Activity.class).setup();
        // Calls the handler Cuckoo installed directly, as the runtime would for an uncaught
        // exception on this thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        debug = true;
        // The restart finds the recorded crash and uploads it.
        start(null);

        Dialog dialog = awaitDialog(ExceptionShareDialog.class);
        // The track id of the last upload, which the dialog text must show.
        String trackId = UploadManager.getInstance().getPreTrackId();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains(trackId));
        // The zip stored under log/ plus the track id holds the crash entry with the message.
        assertTrue(unzip(new ByteArrayInputStream(StubServer.OBJECTS.get("log/" + trackId))).get("crash.csv.txt").contains("boom"));
        assertTrue(StubServer.OBJECTS.containsKey("cuckoo/" + trackId + "_screenshot.png"));
        // Takes the last /crash/count request and checks that it reported one crash.
        assertEquals("1", StubServer.REQUESTS.stream().filter(r -> r.path.equals("/crash/count")).reduce((a, b) -> b).get().query.get("crashCount"));
    }

    @Test
    public void anrIsRecordedThenUploadedAtTheNextStart() throws Exception {
        // Both starts enable ANR collection through ExtraInfo.
        ExtraInfo anrOn = new ExtraInfo.Builder().enableAnrCollet(true).build();
        start(anrOn);
        Robolectric.buildActivity(Activity.class).setup();
        CuckooAnrHandler anr = CuckooAnrHandler.getInstance(app);
        // what the watchdog reports when the main thread misses its 10 s tick
        anr.onAppNotResponding(ANRError.NewMainOnly(10000));
        // Interrupts the watchdog thread this start created before the app starts again.
        anr.anrWatchDog.interrupt();

        debug = true;
        start(anrOn);
        // The second start's watchdog is interrupted as well.
        anr.anrWatchDog.interrupt();

        Dialog dialog = awaitDialog(AnrShareDialog.class);
        String trackId = UploadManager.getInstance().getPreTrackId();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains(trackId));
        // The ANR entry carries the error's message text.
        assertTrue(unzip(new ByteArrayInputStream(StubServer.OBJECTS.get("log/" + trackId))).get("ANR.csv.txt").contains("Application Not Responding"));
    }

    @Test
    public void logUploadRouteReportsEachStep() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        List<Map<String, Object>> steps = new ArrayList<>();

        // Type 1 with a message and a forced screenshot; the callback receives one map per step.
        IntellijCall.create("cuckooReporter", "upload").put("type", 1).put("msg", "页面卡住了").put("forceScreenshot", true)
                .call(app, steps::add);

        // Process 4 marks the last report, after which five reports are expected in all.
        await(() -> !steps.isEmpty() && steps.get(steps.size() - 1).get("process").equals(4));
        assertEquals(5, steps.size());
        // Report 1 carries the track id, which the server recorded together with the message.
        String trackId = (String) steps.get(1).get("trackId");
        assertTrue(StubServer.TRACK_IDS.get(trackId).contains("页面卡住了"));
        // subList(1, 4) covers reports 1 to 3, each of which must report success 1.
        for (Map<String, Object> step : steps.subList(1, 4)) {
            assertEquals(1, step.get("success"));
        }
        assertTrue(StubServer.OBJECTS.containsKey("log/" + trackId));
        assertTrue(StubServer.OBJECTS.containsKey("cuckoo/" + trackId + "_screenshot.png"));
    }

    @Test
    public void okHttpExchangesThroughItsInterceptorAreRecorded() throws Exception {
        // The interceptor records each exchange that passes through the client.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(Cuckoo.getOkHttpInterceptor()).build();

        // A path with no stored object; the response is closed at once.
        client.newCall(new Request.Builder().url("https://upload-service.example/log/none").build()).execute().close();

        String log = archive().get("network.csv.txt");
        // The URL and the 404 status appear as quoted CSV fields.
        assertTrue(log, log.contains("\"https://upload-service.example/log/none\"") && log.contains("\"404\""));
    }

    @Test
    public void pushedLogPullUploadsTheLogsForItsSession() throws Exception {
        // A pull-logs message from the server system carrying session id s-42.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE",
                "{\"system\":\"cuckoo-server\",\"business\":\"cuckoo_pull_logs_from_terminal\",\"sessionId\":\"s-42\"}");
        new CuckooPushReceiver().onReceive(app, push);
        Intent service = shadowOf(app).getNextStartedService();
        // The service is built and its handler called directly, so the work runs on the test
        // thread.
        Robolectric.buildIntentService(CuckooPushService.class, service).create().get().onHandleIntent(service);

        // The session id is cleared once the pull's upload is done.
        await(() -> SpManager.getInstance().getSessionId().isEmpty());
        String trackId = UploadManager.getInstance().getPreTrackId();
        // The server recorded the session id with the upload's track id.
        assertTrue(StubServer.TRACK_IDS.get(trackId).contains("\"sessionId\":\"s-42\""));
        assertTrue(StubServer.OBJECTS.containsKey("log/" + trackId));
    }
}
