/*
 * Status bar helpers for an Activity window. They read the bar height from the framework dimen,
 * make the bar transparent with content laid out beneath it, and switch the status bar icons to
 * dark.
 */
package com.lanvitor.android.jarvis.webview.navigation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The framework dimen is looked up by name; an id of 0 means it was not found, so the
        // height falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 内容绘制到透明状态栏下方
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so these two lines come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Replaces all earlier system UI flags, including LIGHT_STATUS_BAR, so setDarkMode must be
        // called after this method.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // Top padding equal to the bar height keeps the view's content below the bar; its
            // other padding is reset to 0.
            needOffsetView.setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * 状态栏深色文字
     */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs the flag in so the layout flags set earlier stay; LIGHT_STATUS_BAR takes effect from
        // API 23.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
