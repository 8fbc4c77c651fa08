/*
 * Builds a prompt dialog by inflating a fixed frame layout, placing a caller's content view inside
 * its top container, and handing that frame to the base dialog through onCreateView. The close
 * view's click handler is attached in setupView, and a registered listener replaces the default
 * dismissal.
 */
package com.lanvitor.android.sdk.widget.dialog.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.lanvitor.android.sdk.widget.R;
import com.lanvitor.android.sdk.widget.dialog.listener.OnButtonClickListener;
import com.lanvitor.android.sdk.widget.dialog.widget.base.SCCBaseDialog;

/**
 * 提示窗
 *
 */
public class SCPromptDialog extends SCCBaseDialog {
    public final View contentView;
    public View closeButton;
    public FrameLayout container;
    public OnButtonClickListener bottomButtononClickListener;
    public View dialogView;

    public SCPromptDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;

        // Inflated once here, so onCreateView returns this same frame on every call.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.widget_dialog_prompt, null, false);
        container = dialogView.findViewById(R.id.top_container);
        // The content view must not already have a parent, or addView throws
        // IllegalStateException.
        container.addView(contentView);

        closeButton = dialogView.findViewById(R.id.dialog_close);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView() {
        return dialogView;
    }

    public SCPromptDialog(Context context, @LayoutRes int layoutId) {
        // Inflated with no parent so it can then be attached to the container by the main
        // constructor.
        this(context, LayoutInflater.from(context).inflate(layoutId, null, false));
    }

    public void setBottomButtononClickListener(OnButtonClickListener bottomButtononClickListener) {
        this.bottomButtononClickListener = bottomButtononClickListener;
    }

    /**
     * Edits the container's existing layout params in place without requesting a new layout.
     */
    public void setContentHeight(int height) {
        container.getLayoutParams().height = height;
    }

    public void setContentWidth(int width) {
        container.getLayoutParams().width = width;
    }

    @Override
    public void setupView() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a listener is set, the dialog no longer dismisses itself, so the listener
                // must call dismiss if it should close.
                if (bottomButtononClickListener != null) {
                    bottomButtononClickListener.onButtonClick();
                } else {
                    dismiss();
                }
            }
        });
    }
}
