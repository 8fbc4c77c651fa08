/*
 * Keeps the admin panel's float button and menu view attached to the decor view of whichever
 * activity is current. setFloatView and setMenuView must both be called before show, which adds
 * any view that has no parent and folds the panel to the button. A click on the button swaps it
 * for the menu. updateActivity moves both views to a new activity and shows them there again only
 * when the panel was showing.
 */
package com.lanvitor.android.sdk.heatmap.lib.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The admin panel floating over the current activity: a float button which opens the menu view;
 * turnMini folds the menu back to the button.
 */
public class FloatWindow implements View.OnClickListener {
    public Activity mActivity;
    public View mFloatView;
    public View mMenuView;
    public boolean mShowing;

    public FloatWindow(Activity activity) {
        mActivity = activity;
    }

    public void setFloatView(View floatView) {
        mFloatView = floatView;
        mFloatView.setOnClickListener(this);
    }

    public void setMenuView(View menuView) {
        mMenuView = menuView;
    }

    /**
     * The reference comparison makes a second call with the same activity do nothing; detach
     * accepts views that are not set or not attached.
     */
    public void updateActivity(Activity activity) {
        if (activity != mActivity) {
            detach(mFloatView);
            detach(mMenuView);
            mActivity = activity;
            if (mShowing) {
                show();
            }
        }
    }

    public void show() {
        mShowing = true;
        // Adding the views straight to the decor view makes them float over the activity's
        // content; the menu spans the width at the bottom, and the button sits at the middle
        // right.
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // The parent checks keep a repeated show from adding a view twice, which addView would
        // reject with an exception.
        if (mMenuView.getParent() == null) {
            decor.addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (mFloatView.getParent() == null) {
            // 56 dp converted to pixels, for example 168 px at density 3.
            int size = (int) (56 * mActivity.getResources().getDisplayMetrics().density);
            decor.addView(mFloatView, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        // Each show starts folded, even when the menu was open before.
        turnMini();
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Folds the menu, leaving the float button. */
    public void turnMini() {
        mMenuView.setVisibility(View.GONE);
        mFloatView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        mFloatView.setVisibility(View.GONE);
        mMenuView.setVisibility(View.VISIBLE);
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
