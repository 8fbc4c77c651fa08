/*
 * Robolectric tests of the camera screens reached through the Kirin route. They use a Camera
 * shadow whose shutter returns a real JPEG, with native graphics so bitmaps are really encoded.
 * initCamera sets up config, the recognition host and the plugin registry, gives the device camera
 * torch support and grants permissions. open parses a route, calls it from a plain launcher
 * activity and builds the screen it starts, storing the route's answer in result. Frames from
 * qrFrame are fed to the preview callback to drive scanning, and waitFor turns the main looper
 * until result is set.
 */
package com.lanvitor.android.sdk.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.plugin.DefaultCameraSdk;
import com.lanvitor.android.sdk.camera.plugin.multiphoto.PhotoPreviewActivity;
import com.lanvitor.android.sdk.camera.plugin.vin.VINCameraSdk;
import com.lanvitor.android.sdk.camera.plugin.vin.VINResultActivity;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.matador.kirin.JarvisDrivingLicensePluginFactory;
import com.lanvitor.matador.kirin.MatadorVINCameraPluginFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = Application.class, shadows = CameraTest.ShadowPictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /** The device's camera: Robolectric's, with a torch and a shutter that gives a real JPEG (a grey 640x480 scene). */
    @Implements(Camera.class)
    public static class ShadowPictureCamera extends ShadowCamera {
        /**
         * The Camera being shadowed, handed back to the picture callback.
         */
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called; its bytes come from a 640x480 grey bitmap
            // compressed at quality 90.
            Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            scene.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    Application app;
    Activity launcher;
    /**
     * Set by the callback that open passes to each route call, and polled through waitFor.
     */
    final AtomicReference<Map<String, Object>> result = new AtomicReference<>();

    /** The registry set up as BaseConfig.initCamera does it (JarvisVIN waits for the media SDK). */
    @Before
    public void initCamera() {
        app = RuntimeEnvironment.getApplication();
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
        // The file host from the release host map is the recognisers' base URL; the
        // driving-licence test expects its imageUrl on that host.
        DefaultCameraSdk.initRecognizeBaseUrl(SCConfig.with().getHostMap().get("file"), new OkHttpClient.Builder().build());
        // The two custom factories are registered alongside the built-in ones, and the first test
        // checks that all of them resolve.
        CameraPluginRegistry.register("MatadorVIN", new MatadorVINCameraPluginFactory());
        CameraPluginRegistry.register("JarvisDL", new JarvisDrivingLicensePluginFactory());
        DefaultCameraSdk.initCameraTools();
        VINCameraSdk.init();
        // Camera 0 gets a supported flash-mode list that includes torch, then is released so the
        // screen can open it itself.
        Camera device = Camera.open(0);
        Camera.Parameters params = device.getParameters();
        params.set("flash-mode-values", "auto,on,off,torch");
        device.setParameters(params);
        device.release();
        // Permissions are granted up front so the screens proceed without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    <T extends Activity> T open(String uri, Class<T> screen) {
        Router.parse(uri).call(launcher, map -> result.set(map));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs work the screen posted during setup; the first test expects the preview to
        // be running afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a looper idle then a 20 ms sleep, about ten seconds, for answers
        // that take several looper turns.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** An NV21 frame of the camera's preview size with a QR code of text in its middle. */
    static byte[] qrFrame(Camera1 camera, String text) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma at half that size, hence
        // width*height*3/2 bytes: 640x480 gives 307200 + 153600 = 460800.
        Size size = camera.getPreviewSize();
        int side = Math.min(size.width, size.height) / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes the frame white and chroma 128 leaves it uncoloured; dark modules then
        // get luma 0.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // The code is a third of the shorter side and centred: for a 640x480 preview, side is 160,
        // x0 is 240 and y0 is 160.
        int x0 = (size.width - side) / 2, y0 = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) frame[(y0 + y) * size.width + x0 + x] = 0;
            }
        }
        return frame;
    }

    @Test
    public void kirinOpenScansQrCodeWithTorchAndAnswersTheRoute() throws Exception {
        // Every built-in id and both custom ones must resolve to a factory after initCamera.
        for (String id : new String[]{"QRCode", "takePicture", "idCard", "drivingLicense", "nameplate", "businessLicense", "driverLicense", "bankCard", "MatadorVIN", "JarvisDL", "VIN"}) {
            assertNotNull(id, CameraPluginRegistry.getCameraPluginFactory(id));
        }
        AndroidSdkCameraActivity camera = open("matador://open/Kirin?plug[]=QRCode&QRCode[tools][]=torch&QRCode[codeType]=qrcode", AndroidSdkCameraActivity.class);
        Camera1 camera1 = (Camera1) camera.mCameraView.getCameraController();
        assertTrue(shadowOf(camera1.getCamera()).isPreviewing());
        assertEquals("QRCode", camera.mCurCameraPlugin.getPluginId());
        assertEquals("qrcode", camera.mCurCameraPlugin.getCodeType());

        // the tool strip holds only the torch asked for; it lights the torch
        assertEquals(1, camera.mToolsRecyclerView.getAdapter().getItemCount());
        camera.mToolsRecyclerView.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera1.getCamera().getParameters().getFlashMode());

        // The frame decodes to "hello", the route answers with that code in data, and the screen
        // finishes.
        shadowOf(camera1.getCamera()).invokePreviewCallback(qrFrame(camera1, "hello"));
        waitFor(() -> result.get() != null);
        assertEquals("hello", ((Map<?, ?>) result.get().get("data")).get("code"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void kirinOpenPresentScansOnTheLandscapeScreen() throws Exception {
        // The open.present method leads to the landscape screen instead of the portrait one.
        AndroidSdkCameraLandScapeActivity camera = open("matador://open.present/Kirin?plug[]=QRCode", AndroidSdkCameraLandScapeActivity.class);
        Camera1 camera1 = (Camera1) camera.mCameraView.getCameraController();
        shadowOf(camera1.getCamera()).invokePreviewCallback(qrFrame(camera1, "landscape"));
        waitFor(() -> result.get() != null);
        assertEquals("landscape", ((Map<?, ?>) result.get().get("data")).get("code"));
    }

    @Test
    public void shutterSavesThePhotoShowsItAndDoneAnswersTheRoute() throws Exception {
        AndroidSdkCameraActivity camera = open("matador://open/Kirin?plug[]=takePicture", AndroidSdkCameraActivity.class);
        // The shutter reaches the shadow's takePicture, and the saved photo opens
        // PhotoPreviewActivity with its imagePath.
        camera.mImgTakePicture.performClick();
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoPreviewActivity photo = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertNotNull(photo.mPhotoBitmap);
        photo.mBtnContinues.performClick();
        assertTrue(photo.isFinishing());

        Thread.sleep(850); // past the screen's double-click guard
        // Done answers the route with the same path the preview was given.
        camera.mLayoutAction.performClick();
        Map<?, ?> data = (Map<?, ?>) result.get().get("data");
        assertEquals(preview.getStringExtra("imagePath"), data.get("imagePath"));
    }

    @Test
    public void drivingLicencePhotoIsReadByTheServerAndGoesToTheResultRoute() throws Exception {
        // The result protocol is percent-encoded so its colon and slashes stay inside one query
        // value.
        AndroidSdkCameraActivity camera = open("matador://open/Kirin?plug[]=drivingLicense&drivingLicense[resultProtocol]="
                + "matador%3A%2F%2Fopen%2FkirinShowImage", AndroidSdkCameraActivity.class);
        // With no tools in the link, the plugin falls back to flash and album.
        assertEquals(Arrays.asList("flash", "album"), camera.mCurCameraPlugin.getDefaultToolsList());
        camera.mImgTakePicture.performClick();
        waitFor(() -> result.get() != null);
        Map<?, ?> data = (Map<?, ?>) result.get().get("data");
        assertEquals(true, result.get().get("success"));
        assertEquals("浙A12345", data.get("vehiclePlateNumber"));
        assertTrue(String.valueOf(data.get("imageUrl")).startsWith("https://file.example/ocr/image?key="));
        // The photo reached the server as a vehicle_driving_permit recognition, and the plate and
        // image URL come from its answer.
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> "vehicle_driving_permit".equals(r.query.get("type"))));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void albumPictureIsReadByTheServer() throws Exception {
        AndroidSdkCameraActivity camera = open("matador://open/Kirin?plug[]=idCard&idCard[tools][]=album", AndroidSdkCameraActivity.class);
        // The album is the only tool, at position 0; clicking it opens a GET_CONTENT picker, and
        // the small JPEG below is returned as the picked result.
        camera.mToolsRecyclerView.getLayoutManager().findViewByPosition(0).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> result.get() != null);
        assertEquals("330102198001011234", ((Map<?, ?>) result.get().get("data")).get("idCardNumber"));
    }

    @Test
    public void skipOpensItsProtocolThroughTheRouter() {
        // skip holds an encoded route; clicking the skip text opens it through the router and
        // closes the camera screen.
        AndroidSdkCameraActivity camera = open("matador://open/Kirin?plug[]=QRCode&skip=matador%3A%2F%2Fopen%2FkirinVINResult", AndroidSdkCameraActivity.class);
        camera.mTxtSkip.performClick();
        assertEquals(VINResultActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertTrue(camera.isFinishing());
    }
}
