/*
 * Turns a browser deep link into navigation. toHome forwards the values parsed by intercept to the
 * home page route. toOrderDetail reads h5Url, bundleH5Url and needNav from an intent's extras and
 * opens that URL in the web view.
 */
package com.lanvitor.matador.home.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvitor.android.router.core.IntellijCall;

import java.util.HashMap;

public class OrderDetailJumper extends BrowserJumper {

    public void toHome(Context context) {
        // Call this after intercept, because the values come from query; a missing key is passed
        // as null.
        IntellijCall.create("home_page", "open").put("fromBrowser", true)
              .put("h5Url", query.get("h5Url"))
              .put("bundleH5Url", query.get("bundleH5Url"))
              .put("needNav", query.get("needNav"))
              .call(context);
    }

    public void toOrderDetail(Context context, Intent intent) {
        String h5Url = intent.getStringExtra("h5Url");
        String bundleName = intent.getStringExtra("bundleH5Url");
        final int needNav = intent.getIntExtra("needNav",0);

        // With no URL there is nothing to open, so the route call is skipped.
        if(TextUtils.isEmpty(h5Url)) return;
        IntellijCall.create("jarvisWebview", "open").put("url", h5Url)
              .put("nav", new HashMap<String, Object>() {{
                  // Only needNav == 1 shows the navigation bar, so the default 0 or any other
                  // value hides it; tail mode is always disabled.
                  put("enable", (needNav == 1));
                  put("tailMode", new HashMap<String, Object>() {{
                      put("enable", false);
                  }});
              }})
              .put("bundleName", bundleName)
              .call(context);

    }
}
