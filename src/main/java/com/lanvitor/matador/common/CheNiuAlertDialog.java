/*
 * Alert dialog set up by chained with-calls before it is shown; onCreate then inflates the layout
 * and copies the stored title, message, button texts and listeners into its views. The
 * with-methods only store fields, so a change made after onCreate has run does not reach views
 * that are already bound. Each button goes through bindButton. There, a null listener makes the
 * click dismiss the dialog, and a set listener takes over the click entirely.
 */
package com.lanvitor.matador.common;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lanvitor.matador.R;

/**
 * Title, message and a left and a right button. A button's listener decides whether the dialog
 * closes; a button without a listener just closes it.
 */
public class CheNiuAlertDialog extends CheNiuDialog {

    public String title;
    public CharSequence content;
    public String leftText;
    public String rightText;
    public OnClickListener leftListener;
    public OnClickListener rightListener;

    public CheNiuAlertDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    public CheNiuAlertDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public CheNiuAlertDialog withContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public CheNiuAlertDialog withLeft(String text, OnClickListener listener) {
        leftText = text;
        leftListener = listener;
        return this;
    }

    public CheNiuAlertDialog withRight(String text, OnClickListener listener) {
        rightText = text;
        rightListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cheniu_alert);
        ((TextView) findViewById(R.id.dialog_cheniu_alert_title)).setText(title);
        TextView contentView = findViewById(R.id.dialog_cheniu_alert_content);
        contentView.setText(content);
        // Lets ClickableSpans in the message (agreement links) take taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        bindButton(findViewById(R.id.dialog_cheniu_alert_left), leftText, leftListener);
        bindButton(findViewById(R.id.dialog_cheniu_alert_right), rightText, rightListener);
    }

    public final void bindButton(TextView button, String text, OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener == null) {
                dismiss();
                return;
            }
            // The listener receives this dialog and decides whether to close it, since nothing
            // here dismisses after it returns.
            listener.onClicked(this, v);
        });
    }
}
