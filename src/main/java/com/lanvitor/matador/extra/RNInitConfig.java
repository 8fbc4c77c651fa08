/*
 * Sets up the React Native layer when the app starts. It turns on the floating plugin menu and
 * passes RNManager a callback object. That object supplies the host map, the constants given to
 * scripts, the routing of protocol strings and the app name and version. The callbacks are
 * registered first, then RNManager.hotfix() runs, and then a NaughtyPlugin is registered with
 * PluginCenter.
 */
package com.lanvitor.matador.extra;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.util.NaughtyPlugin;
import com.lanvitor.android.sdk.naughty.widget.menu.FloatBuilder;
import com.lanvitor.matador.user.UserInfoManger;
import com.lanvitor.matador.utils.RouterUtil;
import com.lanvitor.watchdog.service.PluginCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNInitConfig {
    public static void init(Application application, Boolean debug) {
        FloatBuilder.getInstance().setPlugin(true);

        RNManager.init(application, debug, null, new RNManager.Interface() {
            @Override
            public List<ReactPackage> getCustomPackages() {
                // No custom ReactPackage instances are supplied, so only the packages RNManager
                // sets up itself are used.
                return new ArrayList<>();
            }

            @Override
            public Map<String, String> handleHost() {
                return SCConfig.with().getHostMap();
            }

            @Override
            public Map<String, Object> getConstants() {
                // The token and iid are read each time RNManager asks, so they reflect the current
                // user. The map mixes String values with the Integer appBuild, so readers must not
                // assume every value is a String.
                HashMap<String, Object> rule = new HashMap<>();
                rule.put("env", "1");
                rule.put("userToken", UserInfoManger.getToken());
                rule.put("iid", UserInfoManger.getUserInfo().getIid());
                rule.put("appName", "matador");
                // The version string is hard-coded here and again in getAppVersion(), so both must
                // be changed together.
                rule.put("appVersion", "6.1.3");
                rule.put("appBuild", 230);
                rule.put("appScheme", "matador");
                rule.put("primaryColor", "#FF571A");
                return rule;
            }

            @Override
            public void parseProtocol(Activity activity, String protocol, Callback callback) {
                // A null protocol is dropped without ever invoking the callback, so the script
                // side gets no reply for it.
                if (protocol != null) {
                    RouterUtil.rnCall(activity, protocol, callback);
                }
            }

            @Override
            public void toShare(Activity activity, String platform, String title, String content, String url, Callback callback) {
                // Only defers to the interface's own default sharing behaviour; nothing is added
                // here.
                super.toShare(activity, platform, title, content, url, callback);
            }

            // Lifecycle stages reported by RNManager are ignored.
            @Override
            public void handleLifeCycle(Activity activity, String stage, Map<String, Object> config) {

            }

            @Override
            public String getAppName() {
                return "matador";
            }

            @Override
            public String getAppVersion() {
                return "6.1.3";
            }

            @Override
            public void handleException(Exception e, String appName) {

            }
        });

        RNManager.hotfix();

        PluginCenter.registerPlugin(new NaughtyPlugin());

    }
}
