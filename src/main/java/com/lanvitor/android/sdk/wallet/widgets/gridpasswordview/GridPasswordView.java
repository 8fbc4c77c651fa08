/*
 * Wraps one numeric EditText that masks each digit with a dot and caps input at PASSWORD_LENGTH.
 * After every text change the registered listener gets the current text, and it also gets
 * onMaxLength whenever the length is exactly six, so it can act on a full entry. clearPassword and
 * forceInputViewGetFocus let callers reset the entry and reopen the keyboard.
 */
package com.lanvitor.android.sdk.wallet.widgets.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Entry of a 6-digit password, shown masked. */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    public static final int PASSWORD_LENGTH = 6;
    public final EditText inputView;
    public OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter rejects a seventh digit, so the text never exceeds six characters.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setTransformationMethod(new CustomPasswordTransformationMethod("●"));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener, edits still happen, but nothing is notified.
                if (listener == null) return;
                listener.onChanged(s.toString());
                // Runs after onChanged, so for a full entry the listener receives the same six
                // digits through both methods.
                if (s.length() == PASSWORD_LENGTH) listener.onMaxLength(s.toString());
            }
        });
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return inputView.getText().toString();
    }

    public void clearPassword() {
        // Setting "" triggers afterTextChanged, so the listener receives onChanged("").
        inputView.setText("");
    }

    public void forceInputViewGetFocus() {
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may ignore, and a null manager means no keyboard
        // is requested.
        if (imm != null) imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }
}
