/*
 * Covers an Activity with a white dialog and later dismisses it. Only the latest dialog is
 * remembered, through a weak reference, so hide closes only the most recent one.
 */
package com.lanvitor.android.sdk.naughty.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.ref.WeakReference;

/**
 * RN 页面加载完成前盖住白屏的全屏对话框
 */
public class SplashScreen {
    private static WeakReference<Dialog> sDialog;

    public static void show(final Activity activity, final boolean fullScreen) {
        // A null or finishing Activity gets no dialog, and the stored reference is left unchanged.
        if (activity == null || activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity, fullScreen
                ? android.R.style.Theme_NoTitleBar_Fullscreen : android.R.style.Theme_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setCancelable(true);
        dialog.show();
        sDialog = new WeakReference<>(dialog);
    }

    public static void hide() {
        Dialog dialog = sDialog == null ? null : sDialog.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was already gone, so a second hide does
        // nothing.
        sDialog = null;
    }
}
