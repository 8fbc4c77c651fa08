/*
 * Drives the licence OCR flow end to end under Robolectric. A router call opens the camera, and a
 * shot goes to the recognize server at the configured base URL. The result screen shows the
 * recognized fields, and tapping next hands the edited fields back through the router callback.
 * The second test skips the camera and opens the driver-licence result screen directly with
 * prepared data. Each screen is reached by next(), which takes the intent the previous activity
 * started and builds that activity from it.
 */
package com.lanvitor.android.sdk.camera.plugin.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.AndroidSdkCameraActivity;
import com.lanvitor.android.sdk.camera.CameraTest;
import com.lanvitor.android.sdk.camera.plugin.DefaultCameraSdk;
import com.lanvitor.android.sdk.media.SCPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import server.StubServerRunner;

/** The licence result screens: the server OCR's fields, checked and corrected by the user, go back to the caller. */
@RunWith(StubServerRunner.class)
@Config(application = Application.class, shadows = CameraTest.ShadowPictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseResultTest {
    /**
     * Plain activity that starts the flow; the first screen's intent is read from it.
     */
    Activity launcher;
    /**
     * Set by the router callback with the map the flow finally returns; null until then.
     */
    final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
    /**
     * Last URI the image loader was asked to show, used to check where the preview image comes
     * from.
     */
    final AtomicReference<String> shownImage = new AtomicReference<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points recognition requests at the base URL that the later image-URL check expects.
        DefaultCameraSdk.initRecognizeBaseUrl("https://file.example/", new OkHttpClient.Builder().build());
        // The loader only records the URI; nothing is drawn.
        SCPicker.with().imageLoader((context, imageView, uri, defaultImage, token) -> shownImage.set(uri));
        // Granted up front so the camera screen does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails unless the last activity started from `from` is exactly `screen`; the main looper
        // is then idled so work posted during setup has run before the test reads views.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void drivingLicencePhotoToServerToResultScreenAndBack() throws Exception {
        // The result protocol is URL-encoded inside the query so it arrives as one parameter
        // naming the route to open after recognition.
        Router.parse("matador://open/Kirin?plug[]=drivingLicense&drivingLicense[resultProtocol]=matador%3A%2F%2Fopen%2FkiriDrivingLicenseResult")
                .call(launcher, map -> result.set(map));
        AndroidSdkCameraActivity camera = next(launcher, AndroidSdkCameraActivity.class);
        camera.mImgTakePicture.performClick();
        // Polls up to 500 times at 20 ms, about 10 s, for the upload and recognition to start the
        // result screen; peek leaves the intent in place for next() to take.
        for (int i = 0; i < 500 && shadowOf(camera).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DrivingLicenseResultActivity screen = next(camera, DrivingLicenseResultActivity.class);
        RecognizeResultView view = screen.mCustomRrvLayoutView;
        assertEquals("浙A12345", view.mEtCarNumberInput.getText().toString());
        assertEquals("2015-06-18", view.mTvCarFirstTimeLicence.getText().toString());
        // The preview loads from the server's image endpoint with a key, not from the local file.
        assertTrue(shownImage.get().startsWith("https://file.example/ocr/image?key="));

        // The user's correction must replace the recognized plate in the returned data.
        view.mEtCarNumberInput.setText("浙A54321");
        screen.mTvGo2Next.performClick();
        Map<?, ?> data = (Map<?, ?>) result.get().get("data");
        assertEquals("浙A54321", data.get("vehiclePlateNumber"));
        // A field the user did not touch is passed through as recognized.
        assertEquals("2", data.get("vehicleUseCode"));
        // Finishing the result flow also closes the camera screen below it.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void driverLicenceResultSendsTheCorrectedNameAndNumber() {
        HashMap<String, String> data = new HashMap<>();
        data.put("drivingLicenseName", "张三");
        data.put("drivingLicenseId", "330102198001011234");
        data.put("imageUrl", "https://file.example/ocr/image?key=x");
        // Same payload shape that the camera flow passes on: a success flag plus a map of fields.
        IntellijCall.create("kiriDriverLicenseResult", "open").put("success", true).put("data", data).call(launcher, map -> result.set(map));
        DriverLicenseResultActivity screen = next(launcher, DriverLicenseResultActivity.class);
        assertEquals("张三", screen.mEditName.getText().toString());
        screen.mEditName.setText("李四");
        screen.mTvGo2Next.performClick();
        assertEquals("李四", ((Map<?, ?>) result.get().get("data")).get("drivingLicenseName"));
    }
}
