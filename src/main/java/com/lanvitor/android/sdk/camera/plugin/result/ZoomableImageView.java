/*
 * An image view that scales as a whole with pinch gestures, keeping the scale between 1 and 4.
 */
package com.lanvitor.android.sdk.camera.plugin.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image the user can pinch to zoom (1x–4x). */
public class ZoomableImageView extends AppCompatImageView {
    public float mScale = 1f;
    public final ScaleGestureDetector mDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the scale and clamps it: 3.5 × 1.5 = 5.25 becomes 4, and
                // 0.8 × 0.9 = 0.72 becomes 1.
                mScale = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
