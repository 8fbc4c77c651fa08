/*
 * A callback for a confirmed single tap, with the tap position relative to the view.
 */
package com.lanvitor.android.sdk.media.widget.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
