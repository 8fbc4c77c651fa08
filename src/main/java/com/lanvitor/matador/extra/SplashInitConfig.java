/*
 * Configures the splash SDK with a logo, its size and margins, and background start turned off. It
 * wires two host callbacks: one answers with the piebridge host and the app name, the other
 * decides where a splash tap leads. The config is built and then handed to SplashSDK.setup with
 * the application.
 */
package com.lanvitor.matador.extra;

import android.app.Application;
import android.content.Context;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.splash.SplashConfig;
import com.lanvitor.android.sdk.splash.SplashSDK;
import com.lanvitor.android.sdk.splash.interfaces.SplashHostInterface;
import com.lanvitor.android.sdk.splash.interfaces.SplashManager;
import com.lanvitor.matador.R;

public class SplashInitConfig {
    public static void init(Application application) {
        SplashConfig config = new SplashConfig.Builder()
                .enableBackgroundStart(false)
                .appLogo(R.drawable.activity_splash_icon, 159, 54)
                .appLogoBackgroundHeight(132)
                .appLogoMarginBottom(44)
                .setSplashHostInterface(new SplashHostInterface() {
                    @Override
                    public String getPiebridgeHost() {
                        // Reads from the same SCConfig host map used elsewhere, so a missing
                        // "piebridge" key yields null.
                        return SCConfig.with().getHostMap().get("piebridge");
                    }

                    @Override
                    public String getAppName() {
                        return "matador";
                    }
                })
                .setSplashManager(new SplashManager() {
                    @Override
                    public void onSplashScreenJump(Context context, String schemeAndroid) {
                        if (schemeAndroid.startsWith("http")) {
                            IntellijCall.create("jarvisWebview", "open")
                                    .put("url", schemeAndroid)
                                    .call(context);
                        } else {
                            Router.start(context, schemeAndroid);
                        }
                    }

                    @Override
                    public void onSplashScreenFinish(Context context) {
                    }
                })
                .build();


        // Must run before HomeActivity calls SplashSDK.startSplashScreen, because that call
        // depends on this config.
        SplashSDK.setup(application, config);
    }
}
