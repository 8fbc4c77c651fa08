/*
 * Entry screen that starts a splash-data query, logs an app-open event and then routes by login
 * state. With no token, it prepares the login module and opens the login page. With a token, it
 * either lets OrderDetailJumper handle an order-detail intent or opens the home page. The activity
 * finishes after routing, except when login preparation reports failure, in which case it stays
 * open.
 */
package com.lanvitor.matador.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.android.sdk.splash.SplashSDK;
import com.lanvitor.matador.home.browser.OrderDetailJumper;

import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 闪屏页
        SplashSDK.querySplashData(null);
        //开屏
        MobStat.onEvent("XCN_APP_PV_UV");
        routeFromSplash();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the order-detail check, which reads getIntent inside the async
        // callback, sees the latest launch data.
        setIntent(intent);
    }

    private void routeFromSplash() {
        IntellijCall.create("UserInfo", "getToken").call(this, new Callback() {
            @Override
            public void onResult(@NonNull Map<String, Object> parameters) {
                String token = (String) parameters.get("token");
                // A null or empty token counts as logged out.
                if (TextUtils.isEmpty(token)) {  //未登录
                    IntellijCall.create("LoginModeToggle", "prepareLogin").call(SplashActivity.this, new Callback() {
                        @Override
                        public void onResult(@NonNull Map<String, Object> parameters) {
                            // The result must contain a boolean succeed, because unboxing fails if
                            // the key is absent.
                            boolean succeed = (boolean) parameters.get("succeed");
                            if (succeed) {
                                IntellijCall.create("LoginModeToggle", "openPage")
                                        .put("loginAction", "login").call(SplashActivity.this);
                                finish();
                            }
                        }
                    });
                } else {
                    OrderDetailJumper orderDetailJumper = new OrderDetailJumper();
                    // If the intent is recognized as an order-detail launch, toHome handles the
                    // navigation instead of the plain home-page route.
                    if (orderDetailJumper.intercept(getIntent())) {
                        orderDetailJumper.toHome(SplashActivity.this);
                        finish();
                    } else {
                        IntellijCall.create("home_page", "open").call(SplashActivity.this);
                        finish();
                    }
                }
            }
        });

    }
}
