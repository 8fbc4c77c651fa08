/*
 * Alert dialog whose with-methods only store texts and listeners in fields. setupView then copies
 * them through bind onto the views of the layout inflated in onCreateView. A part left without
 * text is hidden, and a button without a listener dismisses the dialog.
 */
package com.lanvitor.android.sdk.widget.dialog.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.sdk.widget.R;
import com.lanvitor.android.sdk.widget.dialog.listener.OnButtonClickListener;
import com.lanvitor.android.sdk.widget.dialog.widget.base.SCCBaseDialog;

/**
 * Alert with a title, a message and left/right or a single centre button.
 */
public class SCDialog extends SCCBaseDialog {
    /**
     * Null until set; a null text hides its view.
     */
    private String title, content, leftText, rightText, centerText;
    private OnButtonClickListener leftListener, rightListener;

    public SCDialog(Context context) {
        super(context);
    }

    public SCDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public SCDialog withContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * The text and the listener of a button are set by separate overloads, so a labelled button
     * with its own action needs both calls.
     */
    public SCDialog withLeftButton(String text) {
        leftText = text;
        return this;
    }

    public SCDialog withLeftButton(OnButtonClickListener listener) {
        leftListener = listener;
        return this;
    }

    public SCDialog withRightButton(String text) {
        rightText = text;
        return this;
    }

    public SCDialog withRightButton(OnButtonClickListener listener) {
        rightListener = listener;
        return this;
    }

    public SCDialog withCenterButton(String text) {
        centerText = text;
        return this;
    }

    @Override
    public View onCreateView() {
        // Inflated with a null parent, so the layout params of the layout's root are not applied.
        return LayoutInflater.from(mContext).inflate(R.layout.widget_dialog_sc, null, false);
    }

    @Override
    public void setupView() {
        // Title and content get no listener, so a tap on either dismisses the dialog, just like a
        // plain button.
        bind(R.id.tv_title, title, null);
        bind(R.id.tv_content, content, null);
        bind(R.id.tv_left, leftText, leftListener);
        bind(R.id.tv_right, rightText, rightListener);
        // The centre button never gets a listener, so it can only dismiss.
        bind(R.id.tv_center, centerText, null);
    }

    // A part without text is hidden. A button with a listener leaves closing to it; one without
    // closes the dialog.
    private void bind(int id, String text, final OnButtonClickListener listener) {
        TextView view = findViewById(id);
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike; both hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick();
                } else {
                    dismiss();
                }
            }
        });
    }
}
