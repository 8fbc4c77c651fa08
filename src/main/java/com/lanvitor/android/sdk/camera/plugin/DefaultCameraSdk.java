/*
 * Holds static settings for the camera module and registers its plugin factories with
 * CameraPluginRegistry under string keys. initRecognizeBaseUrl stores the recognition base URL and
 * the HTTP client, registers the four tool factories through initCameraTools and then eight camera
 * plugin factories for scanning, picture taking and document recognition. getAppName and getScheme
 * read the host info from Sdk when it exists and fall back to "sample", and getOkHttpClient falls
 * back to a client with default settings.
 */
package com.lanvitor.android.sdk.camera.plugin;

import com.lanvitor.android.sdk.camera.CameraPluginRegistry;
import com.lanvitor.android.sdk.camera.plugin.common.scan.QRCodeCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.common.takepic.TakePicCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ocr.BankCardCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ocr.BusinessLicenseCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ocr.DriverLicenseCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ocr.DrivingLicenseCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ocr.IDCardCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ocr.NameplateCameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.tools.AlbumToolsFactory;
import com.lanvitor.android.sdk.camera.plugin.tools.FlashToolsFactory;
import com.lanvitor.android.sdk.camera.plugin.tools.ToggleToolsFactory;
import com.lanvitor.android.sdk.camera.plugin.tools.TorchToolsFactory;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import okhttp3.OkHttpClient;

public class DefaultCameraSdk {

    /**
     * Set only by initRecognizeBaseUrl, so it stays null until that runs.
     */
    public static String sRecognizeBaseUrl;
    public static OkHttpClient sOkHttpClient;

    public static String getAppName() {
        String appName = "sample";
        if (Sdk.getHostInfo() != null) {
            appName = Sdk.getHostInfo().getAppName();
        }
        return appName;
    }

    /**
     * When no client was supplied, a new default client is built on every call and is not stored,
     * so each caller gets its own instance.
     */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = sOkHttpClient;
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Returns null if initRecognizeBaseUrl has not been called yet.
     */
    public static String getRecognizeBaseUrl() {
        return sRecognizeBaseUrl;
    }

    public static String getScheme() {
        String scheme = "sample";
        if (Sdk.getHostInfo() != null) {
            scheme = Sdk.getHostInfo().getScheme();
        }
        return scheme;
    }

    /**
     * initRecognizeBaseUrl calls this, but it is public, so the tools can also be registered
     * without a base URL.
     */
    public static void initCameraTools() {
        CameraPluginRegistry.register("flash", new FlashToolsFactory());
        CameraPluginRegistry.register("cameraToggle", new ToggleToolsFactory());
        CameraPluginRegistry.register("album", new AlbumToolsFactory());
        CameraPluginRegistry.register("torch", new TorchToolsFactory());
    }

    /**
     * okHttpClient may be null, in which case getOkHttpClient builds a default one. The fields are
     * stored before any factory is registered.
     */
    public static void initRecognizeBaseUrl(String recognizeBaseUrl, OkHttpClient okHttpClient) {
        sRecognizeBaseUrl = recognizeBaseUrl;
        sOkHttpClient = okHttpClient;
        initCameraTools();
        CameraPluginRegistry.register("QRCode", new QRCodeCameraPluginFactory());
        CameraPluginRegistry.register("takePicture", new TakePicCameraPluginFactory());
        CameraPluginRegistry.register("idCard", new IDCardCameraPluginFactory());
        CameraPluginRegistry.register("drivingLicense", new DrivingLicenseCameraPluginFactory());
        CameraPluginRegistry.register("nameplate", new NameplateCameraPluginFactory());
        CameraPluginRegistry.register("businessLicense", new BusinessLicenseCameraPluginFactory());
        CameraPluginRegistry.register("driverLicense", new DriverLicenseCameraPluginFactory());
        CameraPluginRegistry.register("bankCard", new BankCardCameraPluginFactory());
    }
}
