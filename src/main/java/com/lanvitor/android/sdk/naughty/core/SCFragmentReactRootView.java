/*
 * Root view that hides a separate loading view the first time React Native adds a child, so a
 * progress indicator shows until the UI appears.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.react.ReactRootView;

/**
 * 当UI被加载出来时，才显示
 */
public class SCFragmentReactRootView extends ReactRootView {

    /**
     * Makes sure the loading view is hidden only on the first child; setLoadedView must be called
     * before any child is added.
     */
    public boolean isLoaded = false;
    public View mLoadedView;

    public SCFragmentReactRootView(Context context) {
        super(context);
    }

    public SCFragmentReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCFragmentReactRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        if (!isLoaded) {
            mLoadedView.setVisibility(GONE);
            isLoaded = true;
        }
    }

    public void setLoadedView(View loadedView) {
        this.mLoadedView = loadedView;
    }

}
