package com.lanvitor.android.sdk.heatmap.lib.view;

import android.view.MotionEvent;
import android.view.ViewGroup;

/** The wrapper layout as its ViewWrapperDelegate sees it: its super calls. */
public interface IViewWrapperLayout {
    void superSetLayoutParams(ViewGroup.LayoutParams params);

    boolean superDispatchTouchEvent(MotionEvent ev);

    ViewGroup.LayoutParams superGetLayoutParams();

    ViewGroup getSelf();
}
