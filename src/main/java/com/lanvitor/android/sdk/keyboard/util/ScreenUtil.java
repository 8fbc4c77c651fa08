/*
 * Converts between dp and px using the display density, reads the screen size from the
 * WindowManager, returns measured view sizes, and scales sizes against fixed design dimensions.
 */
package com.lanvitor.android.sdk.keyboard.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, for example
        // 12 dp at density 2.75 is 33.0, which gives 33.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse, for example 132 px at density 3.0 is 44.0, which gives 44.
        return (int) (pxValue / scale + 0.5f);
    }

    /***
     * 获取屏幕的宽度 改调用无法处理虚拟键盘动态应用的情况
     ***/
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // With no WindowManager the width is reported as 0.
        if (wm == null)
            return 0;
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /***
     * 获取屏幕的高度 改调用无法处理虚拟键盘动态应用的情况
     ***/
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm == null)
            return 0;
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /***
     * 获取View的高度
     ***/
    public static int getViewHeight(View targetView) {
        // The measured size is 0 until the view has gone through a measure pass.
        return targetView.getMeasuredHeight();
    }

    /**
     * 获取View的宽度
     ***/
    public static int getViewWidth(View targetView) {
        return targetView.getMeasuredWidth();
    }

    /** UI 基准为 ui宽750px /ui高1134px */

    public static int getWidth(Context context, int size) {// 传入DP值
        // dp goes to px, then is scaled by screen width over 750, multiplying first so integer
        // division loses less: 10 dp at density 2 on a 1080 px screen gives 20 * 1080 / 750 = 28.
        int sizePx = dip2px(context, size);
        return sizePx * getScreenWidth(context) / 750;
    }

    public static int getHeight(Context context, int size) {// 传入DP值
        int sizePx = dip2px(context, size);
        // Scales by screen height over 1334, in the same way as getWidth.
        return sizePx * getScreenHeight(context) / 1334;
    }

    /**
     * Integer arithmetic truncates, for example size 100 with w 1080 gives 108000 / 750 = 144.
     */
    public static int getWidth(int w, int size) {
        return size * w / 750;
    }

    /**
     * Scales by h over 1134, truncating in the same way.
     */
    public static int getHeight(int h, int size) {
        return size * h / 1134;
    }
}
