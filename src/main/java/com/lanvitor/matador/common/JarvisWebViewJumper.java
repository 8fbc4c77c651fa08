package com.lanvitor.matador.common;

import android.content.Context;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.config.SCConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a page of the app's own H5 site (host "cheniu-order", hash routes) by its path, such as
 * "/fillUserInfo", in the jarvisWebview page.
 */
public class JarvisWebViewJumper {

    public static final String BUNDLE_NAME = "h5_lanvitor_20962";

    public static void openMatador(Context context, String path, boolean hasTitleBar) {
        // As on the home tab: the offline bundle is used unless the host map's "bundleName" is
        // not "true".
        Map<String, String> hosts = SCConfig.with().getHostMap();
        boolean useBundle = !hosts.containsKey("bundleName") || Boolean.parseBoolean(hosts.get("bundleName"));
        HashMap<String, Object> nav = new HashMap<>();
        nav.put("enable", hasTitleBar);
        IntellijCall.create("jarvisWebview", "open")
                .put("url", hosts.get("cheniu-order") + "/#" + path)
                .put("nav", nav)
                .put("bundleName", useBundle ? BUNDLE_NAME + "#" + path : "")
                .call(context);
    }
}
