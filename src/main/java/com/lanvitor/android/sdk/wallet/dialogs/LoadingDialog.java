/*
 * Shows a full-screen translucent loading dialog with a message. Its root view fades in over 300
 * ms when shown and fades out over 300 ms before the dialog really closes. The two static helpers
 * build the alpha animations.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;

public class LoadingDialog extends BaseDialog {
    public View root;

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initView();
    }

    /**
     * The fade-in decelerates and the fade-out accelerates; both take their duration and delay in
     * milliseconds.
     */
    public static Animation fadeInAnimation(long duration, long startOffset) {
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    public static Animation fadeOutAnimation(long duration, long startOffset) {
        final Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        return animation;
    }

    private void initView() {
        setContentView(R.layout.walletsdk_view_loading_dialog);
        root = findViewById(R.id.root);
    }

    @Override
    public void dismiss() {
        // The dialog stays open until the fade-out ends. LoadingDialog.super.dismiss calls
        // BaseDialog's dismiss directly, since calling this override again would start another
        // fade instead of closing.
        final Animation animation = fadeOutAnimation(300, 0);
        root.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LoadingDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public LoadingDialog setMessage(String msg) {
        ((TextView) findViewById(R.id.tv_message)).setText(msg);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The fade-in starts after super.show() so the root view is already attached to a window.
        root.startAnimation(fadeInAnimation(300, 0));

    }

}
