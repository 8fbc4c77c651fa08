/*
 * Builds in code a dialog with a title, a message and two buttons, all of them TextViews made by
 * text(); the title and the buttons start hidden. Callers chain the setters, each of which returns
 * this, before showing the dialog. Setting a title or a button makes it visible, and button
 * listeners go to the views unchanged, so nothing in this class closes the dialog on a click. The
 * right-button listener is only stored and returned here, never called.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with up to two buttons; the buttons do what their listeners say. */
public class ConfirmDialog extends BaseDialog {

    /**
     * Argument-free form of Dialog's dismiss listener, adapted in setOnDismissListener.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnRightBtnPressedListener {
        void onPressed();
    }

    /**
     * Public and final: callers can style these views directly but can't replace them.
     */
    public final TextView tvTitle, tvMessage, btnLeft, btnRight;
    public OnRightBtnPressedListener onRightBtnPressedListener;

    public ConfirmDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tvTitle = text(context, root);
        tvMessage = text(context, root);
        // The message is centred by default; setMessageAlignLeft switches it to start alignment,
        // and nothing here switches it back.
        tvMessage.setGravity(Gravity.CENTER);
        LinearLayout buttons = new LinearLayout(context);
        // The button row is added to root after the message, so it sits below it, and the left
        // button comes before the right one in the row.
        root.addView(buttons);
        btnLeft = text(context, buttons);
        btnRight = text(context, buttons);
        tvTitle.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
        setContentView(root);
    }

    /**
     * Creates a padded TextView and appends it to parent, so the order of calls fixes the
     * on-screen order.
     */
    private static TextView text(Context context, LinearLayout parent) {
        TextView view = new TextView(context);
        view.setPadding(30, 24, 30, 24);
        parent.addView(view);
        return view;
    }

    public ConfirmDialog setConfirmTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * Looks up the string with the dialog's context; an unknown id throws
     * Resources.NotFoundException.
     */
    public ConfirmDialog setMessage(int messageId) {
        return setMessage(getContext().getString(messageId));
    }

    public ConfirmDialog setMessageAlignLeft(String message) {
        tvMessage.setGravity(Gravity.START);
        return setMessage(message);
    }

    public ConfirmDialog setLeftButton(String text, View.OnClickListener listener) {
        return button(btnLeft, text, listener);
    }

    public ConfirmDialog setLeftButton(int textId, View.OnClickListener listener) {
        return button(btnLeft, getContext().getString(textId), listener);
    }

    public ConfirmDialog setRightButton(String text, View.OnClickListener listener) {
        return button(btnRight, text, listener);
    }

    public ConfirmDialog setRightButton(int textId, View.OnClickListener listener) {
        return button(btnRight, getContext().getString(textId), listener);
    }

    private ConfirmDialog button(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        // A null listener clears any dismiss listener; otherwise the lambda drops the
        // DialogInterface argument.
        super.setOnDismissListener(listener == null ? null : dialog -> listener.onDismiss());
    }

    public OnRightBtnPressedListener getOnRightBtnPressedListener() {
        return onRightBtnPressedListener;
    }

    /**
     * Only stored here; whatever code reads it has to invoke it.
     */
    public void setOnRightBtnPressedListener(OnRightBtnPressedListener listener) {
        onRightBtnPressedListener = listener;
    }
}
