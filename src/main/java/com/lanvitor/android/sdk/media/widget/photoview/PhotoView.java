/*
 * An image view that fits its picture inside its bounds and forwards confirmed single taps to a
 * listener. Every touch goes to a gesture detector first. A listener set at any point after
 * construction is used on the next tap.
 */
package com.lanvitor.android.sdk.media.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The browser's picture: fits the page and reports single taps.
 */
public class PhotoView extends ImageView {

    public OnViewTapListener onViewTapListener;
    public final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector consumes an event, the image view's own touch handling is skipped.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
