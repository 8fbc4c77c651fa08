/*
 * Shows a full-screen translucent payment-loading dialog with a GIF view and a message. Each show
 * starts a rotation on the GIF view, and setIcon stops it and swaps in a static background. Every
 * dismiss first notifies the optional listener and then closes the dialog.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * 获取过渡动画
 */

public class LoadingPayDialog extends BaseDialog {
    public Context mContext;
    public OnDismissListener onDismissListener;
    public GifImageView mCircleLoading;

    /**
     * This listener type is separate from Android's DialogInterface.OnDismissListener; only the
     * dismiss override below calls it.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public LoadingPayDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.walletsdk_view_pay_loading);
        mCircleLoading = ((GifImageView) findViewById(R.id.gif_iv));
    }

    @Override
    public void dismiss() {
        // The listener runs before the dialog closes, and it runs on every dismiss() call.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.dismiss();
    }

    public LoadingPayDialog setIcon(int resid) {
        // Stopping the rotation first keeps the new icon, such as a result mark, from spinning;
        // the view looked up again is the same gif_iv.
        mCircleLoading.clearAnimation();
        ((GifImageView) findViewById(R.id.gif_iv)).setBackgroundResource(resid);
        return this;
    }

    public LoadingPayDialog setMessage(String msg) {
        ((TextView) findViewById(R.id.tv_message)).setText(msg);
        return this;
    }

    public LoadingPayDialog setMessage(int msgId) {
        ((TextView) findViewById(R.id.tv_message)).setText(msgId);
        return this;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void show() {
        super.show();
        // The rotation is loaded again on each show and started after super.show(), so the view is
        // already attached to a window.
        Animation rotate = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.rotate_around_center);
        mCircleLoading.startAnimation(rotate);
    }
}
