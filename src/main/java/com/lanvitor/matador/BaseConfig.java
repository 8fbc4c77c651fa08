/*
 * Static startup wiring for the app. initApp runs each init step once, in a fixed order, and later
 * steps depend on earlier ones: initPluginCenter sets up PluginCenter and SCConfig before
 * initPush, initCamera and initWallet read the SCConfig host map, and initPush registers
 * JPushPlugin before initMobStat reads its registration ID. initNetwork adds an OkHttp interceptor
 * that stamps app and token headers on requests and passes JSON response bodies to
 * checkLoginExpired. On code "10000", checkLoginExpired moves to the main thread and runs the
 * re-login flow through IntellijCall.
 */
package com.lanvitor.matador;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bugtags.library.Bugtags;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.H5BundleEnv;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.debug.JarvisWebViewDebugAdapter;
import com.lanvitor.android.jarvis.webview.util.JarvisCommonUtil;
import com.lanvitor.android.nirvana.plugin.test_push.TestPushPlugin;
import com.lanvitor.android.router.core.Callable;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.MethodInfo;
import com.lanvitor.android.router.core.ParseInterceptor;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.router.param.parse.RouterParamJsonAdditionalSupport;
import com.lanvitor.android.sdk.Nirvana.plugin.jpush.JPushPlugin;
import com.lanvitor.android.sdk.NirvanaPush.IPushReceiver;
import com.lanvitor.android.sdk.NirvanaPush.NirvanaPush;
import com.lanvitor.android.sdk.NirvanaPush.NotificationMessage;
import com.lanvitor.android.sdk.NirvanaPush.PushCommand;
import com.lanvitor.android.sdk.camera.CameraPluginRegistry;
import com.lanvitor.android.sdk.camera.plugin.DefaultCameraSdk;
import com.lanvitor.android.sdk.camera.plugin.vin.VINCameraSdk;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.config.plugin.HostConfigPlugin;
import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.entity.UserInfoBean;
import com.lanvitor.android.sdk.cuckoo.share.CuckooShareExt;
import com.lanvitor.android.sdk.dataupload.collect.entity.ExtraMetaInfo;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;
import com.lanvitor.android.sdk.hototogisu.HototogisuSdk;
import com.lanvitor.android.sdk.jarvis.debug.tool.JarvisDebugTool;
import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.android.sdk.naughty.debug.ReactNativeDebugAdapter;
import com.lanvitor.android.sdk.network.NetworkInterface;
import com.lanvitor.android.sdk.network.NetworkSDK;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.prome.Prome;
import com.lanvitor.android.sdk.pureshare.ShareSocial;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.utils.ToastUtil;
import com.lanvitor.matador.agreement.UserAgreementController;
import com.lanvitor.matador.bridge.JarvisWebviewSinglePopBridge;
import com.lanvitor.matador.bridge.KeyboardFrameChangeBridge;
import com.lanvitor.matador.bridge.MediaOperateBridge;
import com.lanvitor.matador.jarvis.ScrollNavigationBridge;
import com.lanvitor.matador.bridge.WechatAuthBridge;
import com.lanvitor.matador.extra.RNInitConfig;
import com.lanvitor.matador.extra.SplashInitConfig;
import com.lanvitor.matador.kirin.JarvisDrivingLicensePluginFactory;
import com.lanvitor.matador.kirin.JarvisVINPluginFactory;
import com.lanvitor.matador.kirin.MatadorVINCameraPluginFactory;
import com.lanvitor.matador.payment.PaymentBridge;
import com.lanvitor.matador.upgrade.CheNiuPromptHandler;
import com.lanvitor.matador.user.UserInfo;
import com.lanvitor.matador.user.UserInfoManger;
import com.lanvitor.msgcenter.MsgCenter;
import com.lanvitor.networkplugin.activity.CaptureNetActivity;
import com.lanvitor.networkplugin.activity.NetWorkDetailActivity;
import com.lanvitor.networkplugin.helper.NetWorkPlugin;
import com.lanvitor.watchdog.service.PluginCenter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseConfig {
    /**
     * Set at the start of initApp, before any step runs, so any later call returns at once, even
     * if a step threw partway through the first call.
     */
    public static volatile boolean initialized;

    /**
     * Called from the network interceptor on an OkHttp thread, so the re-login work is posted to a
     * new Handler on the main looper. data.get throws JSONException when "code" is absent, and the
     * comparison uses the string "10000", so a numeric 10000 in the JSON does not match.
     */
    public static void checkLoginExpired(Application app, JSONObject data) throws JSONException {
        if (data == null) return;
        if ("10000".equals(data.get("code"))) {
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    // The handler only acts on the message id it sends to itself below; it returns
                    // true for every message.
                    if (msg.what == 28695) {
                        // prepareLogin runs first, and the callback stops unless its result map
                        // reports "succeed" as true; only then is the account logged out and the
                        // login page opened.
                        IntellijCall.create("LoginModeToggle", "prepareLogin")
                                .call(app, r -> {
                                    if (!((Boolean) r.get("succeed"))) {
                                        return;
                                    }
                                    /*
                                     * 透明登录处理
                                     */
                                    UserInfoManger.logoutAccount(false);
                                    // Opened after logoutAccount, with loginAction "re_login" so
                                    // the login page knows it was reached through an expired
                                    // session.
                                    IntellijCall.create("LoginModeToggle", "openPage")
                                            .put("loginAction", "re_login")
                                            .call(app);
                                });
                    }
                    return true;
                }
            }).sendEmptyMessage(28695);
        }
    }

    /**
     * Build type mapping: "preview" gives PRE, "debug" gives DEV, and any other value, including
     * "release", gives PROD. Account info is passed as a method reference, so the SDK reads it on
     * demand instead of taking a snapshot at startup.
     */
    public static void initSdk(Application app) {
        // init base sdk with the build type
        BuildType buildType = BuildType.PROD;
        if (TextUtils.equals(BuildConfig.BUILD_TYPE, "preview")) {
            buildType = BuildType.PRE;
        } else if (TextUtils.equals(BuildConfig.BUILD_TYPE, "debug")) {
            buildType = BuildType.DEV;
        }
        Sdk.init(app, buildType, UserInfoManger::getAccountInfo);
    }

    public static void initBugtags(Application app) {
        // 0: no invocation event
        Bugtags.start(BuildConfig.BUGTAGS_APP_KEY, app, 0);
    }

    /**
     * MobStat
     *
     * @param app Application
     */
    public static void initMobStat(Application app) {
        // Runs after initPush in initApp, so the JPush registration ID comes from the plugin that
        // initPush registered.
        MobStat.init(app, "PLATFORM_XCN");
        // Any exception from UploadManager.init is printed and swallowed, so enableZip and the
        // MobStat user ID are still set and initApp continues.
        try {
            UploadManager.init(app, new ExtraMetaInfo.Builder()
                    .setThirdPartyDeviceId(JPushPlugin.getINSTANCE().getRegistrationID())
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UploadManager.enableZip = BuildConfig.DEBUG;
        MobStat.setUserId(UserInfoManger.getUserInfo().getUserId());
    }

    /**
     * Cuckoo
     *
     * @param app Application
     */
    public static void initCuckoo(Application app) {
        // Cuckoo calls back into this provider on demand, so provideUserInfo builds a fresh bean
        // from the current user on each call.
        HototogisuSdk.init(app);
        // init Cuckoo
        Cuckoo.init(app, new Cuckoo.InfoProvider() {

            @Override
            public String provideAppName() {
                return "\u65b0\u8f66\u725b";
            }

            @Override
            public String provideAppVersion() {
                return BuildConfig.VERSION_NAME;
            }

            @Override
            public String providePackageUuid() {
                // The package UUID and register ID are both reported as null.
                return null;
            }

            @Override
            public String provideBundleId() {
                return app.getPackageName();
            }

            @Override
            public String provideRegisterId() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return BuildConfig.DEBUG;
            }

            @Override
            public UserInfoBean provideUserInfo() {
                // Any exception while reading the user yields null instead of a partially filled
                // bean.
                try {
                    UserInfo userInfo = UserInfoManger.getUserInfo();
                    UserInfoBean bean = new UserInfoBean();
                    bean.setUserId(userInfo.getUserId());
                    bean.setUserName(userInfo.getUserName());
                    bean.setUserToken(userInfo.getSsoToken());
                    bean.setStoreCode(userInfo.getShopCode());
                    return bean;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        Cuckoo.enableSettingIsNative(true);
        Cuckoo.changeTriggerEnable("shake", 0);
        Cuckoo.changeTriggerEnable("screenshot", 1);
        Cuckoo.setShareConfig(new CuckooShareExt());
    }

    /**
     * Jarvis Webview
     *
     * @param app Application
     */
    public static void initJarvisWebview(Application app) {
        // The bundle manager is initialised before the webview config that uses
        // bundleImmediateUpdate.
        BundleManager.init(app, H5BundleEnv.RROD, 2, BuildConfig.APP_CODE, JarvisCommonUtil.getVersionName(app), false, true);
        JarvisWebviewConfig.builder(app)
                .setScheme("matador")
                .setAppName(BuildConfig.APP_CODE)
                .bundleImmediateUpdate(true)
                .setCookie(new JarvisWebviewConfig.LazyCookieCallback() {
                    @Override
                    public Map<String, String> getCookies() {
                        // Each call returns a new, empty cookie map and an empty host whitelist,
                        // so no cookies are injected.
                        return new HashMap<>(3);
                    }

                    @Override
                    public List<String> getHostWhiteList() {
                        return new ArrayList<>();
                    }
                })
                .setUserToken(()-> UserInfoManger.getToken())
                .debug(BuildConfig.DEBUG)
                .installDefault();
        // The bridges are subscribed on the instance returned by getDefault(), after
        // installDefault() has run above.
        JarvisWebviewConfig.getDefault().subscribeBridge(new JarvisWebviewSinglePopBridge());
        JarvisWebviewConfig.getDefault().subscribeBridge(new ScrollNavigationBridge());
        JarvisWebviewConfig.getDefault().subscribeBridge(new WechatAuthBridge());
        JarvisWebviewConfig.getDefault().subscribeBridge(new PaymentBridge());
        JarvisWebviewConfig.getDefault().subscribeBridge(new KeyboardFrameChangeBridge());
        JarvisWebviewConfig.getDefault().subscribeBridge(new MediaOperateBridge.PhotoPickerBridge());
        JarvisWebviewConfig.getDefault().subscribeBridge(new MediaOperateBridge.PhotoRecordBridge());
        JarvisWebviewConfig.getDefault().subscribeBridge(new MediaOperateBridge.MediaUploadBridge());
    }

    public static void initDebugTool(Application app) {
        // Registers the debug plugin with PluginCenter, which initPluginCenter has already
        // initialised earlier in initApp.
        JarvisDebugTool.init(app, new JarvisWebViewDebugAdapter(), new ReactNativeDebugAdapter());
        PluginCenter.registerPlugin(JarvisDebugTool.getDebugPlugin());
    }

    public static void initCamera() {
        // The recognition base URL is the "file" entry of the SCConfig host map, so this step must
        // follow SCConfig.setup in initPluginCenter.
        DefaultCameraSdk.initRecognizeBaseUrl(SCConfig.with().getHostMap().get("file"),
                new OkHttpClient.Builder().build());
        // The three plugin factories are registered under these keys before initCameraTools and
        // VINCameraSdk.init run.
        CameraPluginRegistry.register("MatadorVIN", new MatadorVINCameraPluginFactory());
        CameraPluginRegistry.register("JarvisVIN", new JarvisVINPluginFactory());
        CameraPluginRegistry.register("JarvisDL", new JarvisDrivingLicensePluginFactory());

        DefaultCameraSdk.initCameraTools();
        VINCameraSdk.init();
    }

    public static void initWallet() {
        // The wallet server is the "wallet" entry of the SCConfig host map.
        WalletSdk.init().setWalletServerBaseUrl(SCConfig.with().getHostMap().get("wallet"));
    }

    public static void initToastAndPicker(Application app) {
        ToastUtil.init(app);
        SCPicker.with()
                .imageLoader((context, imageView, uri, defaultImage, token) -> {
                    if (imageView == null || TextUtils.isEmpty(uri)) {
                        return;
                    }
                    if (!uri.startsWith("http") || TextUtils.isEmpty(token)) {
                        Glide.with(context).load(uri).into(imageView);
                    } else {
                        GlideUrl url = new GlideUrl(uri, new LazyHeaders
                                .Builder()
                                .addHeader("Lanvitor-Security-Token", token)
                                .build());
                        Glide.with(context).load(url).into(imageView);
                    }
                });
    }

    /**
     * Order matters: the router comes before anything that routes, SDK and network setup come
     * before plugins and SCConfig, and steps that read the host map or JPush come after
     * initPluginCenter and initPush.
     */
    public static void initApp(@NonNull final Application app) {
        if (initialized) return;
        initialized = true;
        initBugtags(app);
        initRouter(app);
        initSdk(app);
        initNetwork(app);
        BaseConfig.initPluginCenter(app);
        initPush(app);
        initProme(app);
        initMobStat(app);
        initCuckoo(app);
        initJarvisWebview(app);
        initDebugTool(app);
        initCamera();
        initWallet();
        initToastAndPicker(app);
        RNInitConfig.init(app, BuildConfig.DEBUG);
        SplashInitConfig.init(app);
        initShare(app);
    }

    public static void initNetwork(Application app) {
        // Supplies the network SDK with token, app name, version and debug flag. The token is read
        // per call, so it follows login changes.
        NetworkSDK.setup(new NetworkInterface() {
            @Override
            public String getToken() {
                return UserInfoManger.getToken();
            }

            @Override
            public String getAppName() {
                return BuildConfig.APP_CODE;
            }

            @Override
            public String getVersion() {
                return BuildConfig.VERSION_NAME;
            }

            @Override
            public boolean isDebug() {
                return BuildConfig.DEBUG;
            }
        });
        // header() replaces any existing value with the same name. The same account token fills
        // three headers; with token "abc", Authorization becomes "Token token=abc", while
        // Sso-Token and the security token are "abc". With version code 230, AppBuild is "230" and
        // User-Agent is "Android_230".
        NetworkSdk.addConfiguration(builder -> builder.addInterceptor(chain -> {
            String versionCode = Sdk.getHostInfo().getVersionCode() + "";
            Request originRequest = chain.request();
            Request newRequest = originRequest.newBuilder()
                    .header("AppName", Sdk.getHostInfo().getAppName())
                    .header("AppBuild", versionCode)
                    .header("User-Agent", "Android_" + versionCode)
                    .header("Authorization", "Token token=" + Sdk.getLazyPattern().getAccountInfo().getToken())
                    .header("Sso-Token", Sdk.getLazyPattern().getAccountInfo().getToken())
                    .header("Lanvitor-Security-Token", Sdk.getLazyPattern().getAccountInfo().getToken())
                    .header("AppVersion", Sdk.getHostInfo().getVersionName())
                    .header("System-Type", "android")
                    .build();
            Response originResponse = chain.proceed(newRequest);
            // Only responses whose Content-Type contains "application/json" are inspected; a
            // missing header or any other type is returned untouched.
            String contentType = originResponse.header("Content-Type");
            if (contentType == null) {
                return originResponse;
            }
            if (!contentType.contains("application/json")) {
                return originResponse;
            }
            try {
                // request(Long.MAX_VALUE) buffers the whole body, and reading from a clone of the
                // buffer leaves the original bytes unread, so the caller can still consume the
                // body.
                Objects.requireNonNull(originResponse.body()).source().request(Long.MAX_VALUE);
                String s = Objects.requireNonNull(originResponse.body()).source().buffer().clone()
                        .readString(StandardCharsets.UTF_8);
                JSONObject response = new JSONObject(s);
                // JSON or null errors are printed and any other Throwable is swallowed, so the
                // original response is always returned and a bad body never fails the request.
                checkLoginExpired(app, response);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
            }
            return originResponse;
        }));
    }

    public static void initPluginCenter(Application app) {
        // Must run before the registerPlugin calls here and in initPush and initDebugTool.
        PluginCenter.init(app);
        // init the plugin
        NetWorkPlugin plugin = NetWorkPlugin.getInstance(app);
        // register the plugin together with its own activities
        PluginCenter.registerPlugin(plugin, CaptureNetActivity.class.getName(),
                NetWorkDetailActivity.class.getName());
        // install the plugin interceptor to okhttp
        NetworkSdk.addConfiguration(builder -> builder.addInterceptor(plugin));

        // SCConfig always reports RELEASE here, whatever BuildConfig.BUILD_TYPE is, and it names
        // "productHosts.json" as the test default host file.
        SCConfig.setup(app, new SCConfig.ConfigAdapter() {
            @Override
            public SCConfig.AppType getAppType() {
                return new SCConfig.AppType(BuildConfig.APP_CODE, "YOUR_SCCONFIG_APP_KEY");
            }

            @Override
            public SCConfig.BuildType getBuildType() {
                return SCConfig.BuildType.RELEASE;
            }

            @Override
            public String getTestDefaultHost() {
                return "productHosts.json";
            }
        });
        PluginCenter.registerPlugin(HostConfigPlugin.getInstance());
    }

    public static void initProme(Application app) {
        // The config is filled in before Prome.init so init sees these settings; the success toast
        // is hidden, and the two layouts are used for the Wi-Fi hint and the download views.
        Prome.config
                .setHideSuccessToast(true)
                .setDebug(BuildConfig.DEBUG)
                .setAppCode(BuildConfig.APP_CODE)
                .setWifiHintLayoutId(R.layout.app_prome_wifi_hint_view)
                .setDownloadLayoutId(R.layout.app_prome_download_view);
        // Only "release" gets server type 3; "preview", "debug" and any other build type get 1.
        if (TextUtils.equals(BuildConfig.BUILD_TYPE, "release")) {
            Prome.config.setServerType(3);
        } else {
            Prome.config.setServerType(1);
        }
        Prome.init(app, new CheNiuPromptHandler());
    }

    public static void initShare(Application app) {
        ShareSocial.initShareSocial();
    }

    public static void initPush(Application app) {
        new NirvanaPush.Builder()
                .registerPlugin(JPushPlugin.getINSTANCE())
                .addPushReceiver(new IPushReceiver() {
                    @Override
                    public void onMessageReceived(Context context, NotificationMessage message) {
                        // A new controller is created for each received message, so it carries no
                        // state from one message to the next.
                        UserAgreementController userAgreementController = new UserAgreementController();
                        userAgreementController.handlePushMessage(context, message);
                    }

                    @Override
                    public void onCommandResult(Context context, PushCommand command) {

                    }

                    @Override
                    public void onNotificationClicked(Context context, NotificationMessage message) {

                    }

                    @Override
                    public void onReceiveNotification(Context context, NotificationMessage message) {

                    }
                })
                .addHttpInterceptor(chain -> {
                    Request originRequest = chain.request();
                    // Push HTTP calls use a different Authorization prefix, "NewToken token=",
                    // than the one set in initNetwork, and they get no other headers from this
                    // interceptor.
                    Request newRequest = originRequest
                            .newBuilder()
                            .header("Authorization", "NewToken token=" + Sdk.getLazyPattern().getAccountInfo().getToken())
                            .build();
                    return chain.proceed(newRequest);
                })
                .init(app);
        // The message centre URL is overridden only when the host map has a non-empty "msgCenter"
        // entry; otherwise MsgCenter keeps its own default.
        String url = SCConfig.with().getHostMap().get("msgCenter");
        if (!TextUtils.isEmpty(url)) {
            MsgCenter.setCustomUrl(url);
        }
        PluginCenter.registerPlugin(new TestPushPlugin());
    }

    public static void initRouter(Application app) {
        // initApp runs this second, before the SDKs that route through IntellijCall are set up.
        Router.setParamParser(new RouterParamJsonAdditionalSupport());
        Router.addParseInterceptor(new ParseInterceptor() {
            @Override
            public Callable<?> intercept(Chain chain) {
                // Passes the route intents on unchanged, so this interceptor adds no rewriting.
                return chain.proceed(chain.routeIntents());
            }
        });
        Router.setExceptionMonitor(new Router.ExceptionMonitor() {
            @Override
            public void onInvokeException(Exception e, MethodInfo methodInfo) {
                // Each of the four failure callbacks keeps the default handling through super and
                // then opens the "upgrade_page" route, so invoke, parameter, route-intent and URI
                // parse failures all lead to the same page.
                super.onInvokeException(e, methodInfo);
                IntellijCall.create("upgrade_page", "open").call(app);
            }

            @Override
            public void onParseParamException(Exception e, List<String> paramStrings, MethodInfo methodInfo) {
                super.onParseParamException(e, paramStrings, methodInfo);
                IntellijCall.create("upgrade_page", "open").call(app);
            }

            @Override
            public void onParseRouteIntentException(Exception e, List<RouteIntent> routeIntents, int index) {
                super.onParseRouteIntentException(e, routeIntents, index);
                IntellijCall.create("upgrade_page", "open").call(app);
            }

            @Override
            public void onParseStringException(Exception e, String routeUri) {
                super.onParseStringException(e, routeUri);
                IntellijCall.create("upgrade_page", "open").call(app);
            }
        });
    }
}
