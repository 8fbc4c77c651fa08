/*
 * Starts HomeActivity and passes the browser deep-link values to it as intent extras.
 */
package com.lanvitor.matador.home.router;

import android.content.Context;
import android.content.Intent;

import com.lanvitor.matador.home.HomeActivity;

public class HomePageRouter {

    public static void openHomePage(Context context, int page, Boolean fromBrowser, String h5Url, String bundleH5Url, Integer needNav) {

        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK finishes the existing task, so HomeActivity becomes its sole
        // root. NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // a browser link's order detail, which HomeActivity opens over its web tab
        intent.putExtra("fromBrowser", fromBrowser).putExtra("h5Url", h5Url)
                .putExtra("bundleH5Url", bundleH5Url).putExtra("needNav", needNav);
        context.startActivity(intent);
    }

}
