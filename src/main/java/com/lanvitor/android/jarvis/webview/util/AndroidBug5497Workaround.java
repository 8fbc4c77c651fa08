/*
 * Keeps a given outer layout as tall as the visible part of the window. The constructor registers
 * a global-layout listener on the first child of the activity's content frame. On each layout
 * pass, resizeContent calls adjustContentHeight, which measures the visible frame through
 * computeUsableHeight. It writes that height into the outer layout's params only when the height
 * differs from the last one applied.
 */
package com.lanvitor.android.jarvis.webview.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    public View contentChild;
    public Activity activity;
    /**
     * Starts at 0, so the first layout pass applies a height unless the measured height is also 0.
     */
    public int lastUsableHeight;
    public View contentView;//最外层布局

    public AndroidBug5497Workaround(Activity activity, View contentTop) {
        this.activity = activity;
        this.contentView = contentTop;
        // The content frame needs a child when this runs; getChildAt(0) returns null on an empty
        // frame, and the next line would then throw.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeContent(AndroidBug5497Workaround.this);
                    }
                });
    }

    public static void resizeContent(AndroidBug5497Workaround workaround) {
        workaround.adjustContentHeight();
    }

    // 返回 {可用高度, 状态栏高度}
    public final int[] computeUsableHeight() {
        Rect r = new Rect();
        contentChild.getWindowVisibleDisplayFrame(r);
        int top = r.top;
        // Content top minus visible top. Example: visible frame top 72, bottom 1920, content top
        // 72 gives 0 here and a usable height of 1920 - 72 - 0 = 1848.
        int statuebarheight = activity.getWindow().findViewById(android.R.id.content).getTop() - top;
        return new int[]{r.bottom - r.top - statuebarheight, statuebarheight};
    }

    public final void adjustContentHeight() {
        int usableHeightNow = computeUsableHeight()[0];
        // setLayoutParams triggers another layout pass, which fires the listener again; this check
        // ends that cycle once the height is stable.
        if (usableHeightNow != lastUsableHeight) {
            Log.d("ResizeChildOfContent", "usableHeightNow : " + usableHeightNow);
            Log.d("ResizeChildOfContent", "ll_h : " + contentView.getHeight());
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.height = usableHeightNow;
            contentView.setLayoutParams(params);
            lastUsableHeight = usableHeightNow;
        }
    }

    /**
     * adjustContentHeight and computeUsableHeight read these fields, so neither may run after this
     * call.
     */
    public void detachContext() {
        activity = null;
        contentView = null;
    }
}
