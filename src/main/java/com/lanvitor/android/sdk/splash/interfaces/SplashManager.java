/*
 * Callback contract for the host app: one method runs when the splash ends, the other when its
 * jump button is tapped.
 */
package com.lanvitor.android.sdk.splash.interfaces;

import android.content.Context;

import androidx.annotation.Nullable;

public interface SplashManager {

    /**
     * 闪屏播放完毕时调用
     */
    void onSplashScreenFinish(@Nullable Context context);

    /**
     * 闪屏点击按钮跳转时调用
     */
    void onSplashScreenJump(Context context, String jumpLink);
}
