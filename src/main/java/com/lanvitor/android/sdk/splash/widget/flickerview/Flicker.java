/*
 * Pulses a FlickerView's alpha between 1 and 0.3 back and forth until cancel; start cancels any
 * running animation first, so one Flicker drives one animation at a time.
 */
package com.lanvitor.android.sdk.splash.widget.flickerview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 让 {@link FlickerView} 明暗闪烁，直到 cancel
 */
public class Flicker {

    public long duration = 1000;
    public ObjectAnimator animator;

    /**
     * Takes effect on the next start only.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(FlickerView view) {
        cancel();
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.3f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each cycle fades over duration ms, then back over the next.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
