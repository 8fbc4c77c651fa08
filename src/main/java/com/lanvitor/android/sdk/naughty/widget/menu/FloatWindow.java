/*
 * Manages two overlay views added straight to the WindowManager: a round button and a content
 * view. Outside plugin mode, show adds the button, and tapping it toggles the content between
 * expand and turnMini. In plugin mode, show opens the content directly and turnMini also marks the
 * window hidden. mShowing and mExpanded record what is attached, and the guards on them keep a
 * view from being added twice.
 */
package com.lanvitor.android.sdk.naughty.widget.menu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 调试浮窗：圆形按钮常驻，点击展开菜单，turnMini 收起。插件模式下入口在插件中心，不显示圆形按钮
 */
public class FloatWindow {
    public final WindowManager mWindowManager;
    public final boolean mIsPlugin;
    public final CircleButton mCircle;
    public final View mContent;
    public boolean mShowing;
    public boolean mExpanded;

    public FloatWindow(Context context, boolean isPlugin, CircleButton circle, View content) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mIsPlugin = isPlugin;
        mCircle = circle;
        mContent = content;
        mCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) turnMini(); else expand();
            }
        });
    }

    private WindowManager.LayoutParams params(int size) {
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0 on, where apps can no longer use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app window underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        return lp;
    }

    public void show() {
        if (mShowing) return;
        if (mIsPlugin) {
            expand();
        } else {
            // The size is in pixels, so the button is 144 px square whatever the screen density.
            mWindowManager.addView(mCircle, params(144));
        }
        mShowing = true;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void expand() {
        if (mExpanded || mContent == null) return;
        mWindowManager.addView(mContent, params(WindowManager.LayoutParams.WRAP_CONTENT));
        mExpanded = true;
        mShowing = true;
    }

    public void turnMini() {
        if (mExpanded) {
            mWindowManager.removeView(mContent);
            mExpanded = false;
        }
        // Outside plugin mode the button stays attached, so the window still counts as showing
        // after collapsing.
        if (mIsPlugin) mShowing = false;
    }
}
