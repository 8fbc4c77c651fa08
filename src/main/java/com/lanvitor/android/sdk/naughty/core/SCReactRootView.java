/*
 * A React root view that hides the splash screen once content is added to it.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.content.Context;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.lanvitor.android.sdk.naughty.util.SplashScreen;

/**
 * 首个 RN 视图加入时关闭启动白屏
 */
public class SCReactRootView extends ReactRootView {
    public SCReactRootView(Context context) {
        super(context);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // This runs for every child added, so hide is called again for each later child.
        SplashScreen.hide();
    }
}
