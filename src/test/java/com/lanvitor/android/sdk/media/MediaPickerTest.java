/*
 * Covers the media picker, camera capture, picture browser and image-saving routes under
 * Robolectric with the stub-server runner. A fake media-store provider serves rows that the test
 * writes itself. Listener results, image-loader URIs and route answers are collected into lists
 * for the assertions. setUp resets the picker's static option and the click debounce, so each
 * test's builder starts fresh. Work that runs off the main thread is awaited by polling while
 * idling the main looper.
 */
package com.lanvitor.android.sdk.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.media.core.listener.OnPickerListener;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.media.ui.camera.CameraActivity;
import com.lanvitor.android.sdk.media.ui.picker.PickerActivity;
import com.lanvitor.android.sdk.media.ui.picker.PictureBrowserActivity;
import com.lanvitor.android.sdk.media.util.DoubleUtils;
import com.lanvitor.android.sdk.morty.photo.PickImageRouter;
import com.lanvitor.android.sdk.morty.photo.SaveImageRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class MediaPickerTest {

    /** The device's media store: rows of DATA, MIME_TYPE, SIZE, DURATION. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so a test can fill it before Robolectric creates the provider.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets all rows whatever the selection. Each row's values must follow the
            // order of the projection's columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used. The other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app;
    Activity caller;
    /**
     * One entry per onPickSuccess, each a copy of the list passed in.
     */
    final List<List<MediaEntity>> picked = new ArrayList<>();
    /**
     * URIs the image loader was asked to show, in request order.
     */
    final List<String> loaded = new ArrayList<>();
    /**
     * The sample image is read from the stub server's media folder, and the server serves the same
     * file.
     */
    final byte[] sample = Files.readAllBytes(new File("stubs/server/media/sample.png").toPath());

    /**
     * The empty constructor exists only to declare the IOException that the sample field's
     * initializer can throw.
     */
    public MediaPickerTest() throws Exception {
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static option drops any builder state left by an earlier test.
        SCPicker.option = null;
        // Resetting the debounce time stops a click in this test from being taken as a double
        // click after an earlier one.
        DoubleUtils.lastClickTime = 0;
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The loader records URIs instead of drawing, so a test can check what the browser asked
        // to load.
        SCPicker.with().imageLoader((context, imageView, uri, defaultImage, token) -> loaded.add(uri));
    }

    OnPickerListener collect() {
        return new OnPickerListener() {
            @Override
            public void onPickSuccess(List<MediaEntity> result) {
                picked.add(new ArrayList<>(result));
            }

            @Override
            public void onPickFailed(String error) {
                // A pick failure throws, so the test fails instead of waiting for a success that
                // never comes.
                throw new AssertionError(error);
            }
        };
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The loop polls up to 400 times at 25 ms, about 10 s. It idles the main looper each round
        // so callbacks posted from background work run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check makes a timeout fail the test.
        assertTrue(done.getAsBoolean());
    }

    static String toastText() {
        // The toast uses a custom view, so its text is read from tv_toast_text. The method returns
        // null when no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.lanvitor.android.sdk.widget.R.id.tv_toast_text)).getText().toString();
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pickerPicksFromMediaStoreCompressesAndUploads() throws Exception {
        // The config is set up before the picker starts, with a RELEASE build type and the DFC app
        // type.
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
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(app.getFilesDir(), name);
            Files.write(file.toPath(), sample);
            // Each row gives the path, MIME type, size in bytes and a duration of 0, in the column
            // order the provider's comment names.
            MediaStoreProvider.ROWS.add(new Object[]{file.getAbsolutePath(), "image/png", sample.length, 0});
        }
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        SCPicker.with().fileType(MimeType.ofImage()).maxPictureNumber(1).enableCompress(true).enableUpload(true)
                .onPickerListener(collect()).start(caller, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.picker_grid);
        // The adapter shows one cell per provider row: two files give two cells.
        assertEquals(2, grid.getAdapter().getCount());
        // The first click selects a.png. With maxPictureNumber(1), the second click is refused
        // with the toast below.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        // one picture at most: the second is refused
        assertEquals("最多选择 1 张图片", toastText());
        // The done button's label shows a selection count of 1.
        assertEquals("完成(1)", ((TextView) picker.findViewById(R.id.tv_done)).getText().toString());

        picker.findViewById(R.id.tv_done).performClick();
        // Compressing and uploading run off the main thread, so the test waits for the listener.
        await(() -> !picked.isEmpty());
        MediaEntity entity = picked.get(0).get(0);
        assertTrue(entity.getLocalPath().endsWith("a.png"));
        assertNotNull(entity.getCompressPath());
        // The entity keeps all three paths: local, compressed, and the online URL returned by the
        // upload.
        assertTrue(entity.getOnlinePath().startsWith("https://file.example/media/files/"));
        // the server holds the compressed copy
        assertArrayEquals(Files.readAllBytes(new File(entity.getFinalPath()).toPath()), get(entity.getOnlinePath()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void captureMediaRouteTakesPictureWithCameraApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<Map<String, Object>> answers = new ArrayList<>();
        // The route answers through the callback registered under request code 77.
        Router.CallbackRegistry.put(77, answers::add);
        PickImageRouter.browsePhoto(caller, 77, 1, 0, 0, 0, "image", "TAKEPHOTO", 0, 0, 0L,
                null, null, null, null, null, null, false, null, null);

        Intent intent = shadowOf(caller).getNextStartedActivity();
        // browsePhoto in TAKEPHOTO mode starts CameraActivity. That activity in turn asks for a
        // capture with a FileProvider output URI.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lanvitor.matador.media.fileprovider", output.getAuthority());
        // the camera app writes the picture into the shared file
        Files.write(camera.mediaFile.toPath(), sample);
        // Returning RESULT_OK with the capture intent lets CameraActivity read the file it passed
        // out.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        await(() -> !answers.isEmpty());
        assertEquals(true, answers.get(0).get("success"));
        // The answer nests as data.media[0]: a map with the media type and a local path.
        Map<?, ?> media = (Map<?, ?>) ((List<?>) ((Map<?, ?>) answers.get(0).get("data")).get("media")).get(0);
        assertEquals("image", media.get("type"));
        assertTrue(new File((String) media.get("path")).length() > 0);
    }

    @Test
    public void browserDownloadsAndDeletes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<MediaEntity> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two entries with the same online URL give the browser two pages to show.
            list.add(MediaEntity.newBuilder().fileType(MimeType.ofImage())
                    .onlinePath("https://file.example/media/files/sample.png").build());
        }
        SCPicker.with().pickedMediaList(list, 0).enableDelete(true).enableDownload(true)
                .onPickerListener(collect()).start(caller, 3);
        PictureBrowserActivity browser = Robolectric.buildActivity(PictureBrowserActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The browser opens at index 0 and titles itself "current/total".
        assertEquals("1/2", browser.tv_title.getText().toString());
        assertTrue(loaded.contains("https://file.example/media/files/sample.png"));

        browser.iv_download.performClick();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The download runs in the background. Its success toast is the signal that the file
        // exists.
        await(() -> "保存成功".equals(toastText()));
        // The download is the only file in the app's external Pictures folder, so listFiles()[0]
        // is it.
        assertArrayEquals(sample, Files.readAllBytes(dir.listFiles()[0].toPath()));

        browser.iv_detete.performClick();
        // Delete asks for confirmation, and tv_right is the confirming button of that dialog.
        ShadowDialog.getLatestDialog().findViewById(com.lanvitor.android.sdk.widget.R.id.tv_right).performClick();
        assertEquals("1/1", browser.tv_title.getText().toString());
        browser.tv_back.performClick();
        // Leaving the browser reports the list that remains after the delete: one entry.
        assertEquals(1, picked.get(0).size());
    }

    @Test
    public void saveImageRouteSavesToPictures() throws Exception {
        SaveImageRouter.saveImage(app, 5, "https://file.example/media/files/sample.png");
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The wait lasts until the file reaches the sample's full length, so a half-written file
        // is never compared.
        await(() -> dir.list() != null && dir.list().length == 1 && dir.listFiles()[0].length() == sample.length);
        assertArrayEquals(sample, Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    @Test
    public void saveImageWithoutUrlOrStorageAnswersWhy() {
        List<Map<String, Object>> answers = new ArrayList<>();
        Router.CallbackRegistry.put(6, answers::add);
        SaveImageRouter.saveImage(app, 6, null);
        // A null URL answers at once with code 1 and success false, before any download.
        assertEquals(1, answers.get(0).get("code"));
        assertFalse((Boolean) answers.get(0).get("success"));

        // the user turns the storage prompt down
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router.CallbackRegistry.put(7, answers::add);
        SaveImageRouter.saveImage(activity, 7, "https://file.example/media/files/sample.png");
        shadowOf(Looper.getMainLooper()).idle();
        // The activity asks for storage permission through a startActivityForResult request, and
        // the test answers that request directly.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // Both permissions denied gives code 5.
        assertEquals(5, answers.get(1).get("code"));
    }
}
