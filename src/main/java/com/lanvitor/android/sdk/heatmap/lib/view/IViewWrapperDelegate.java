package com.lanvitor.android.sdk.heatmap.lib.view;

/** Window attach callbacks a wrapper layout forwards to its delegate. */
public interface IViewWrapperDelegate {
    void onAttachedToWindow();

    void onDetachedFromWindow();
}
