/*
 * Binds a phone number to the account with an SMS code. The user types a phone number (capped at
 * 11 characters) and a code (capped at 6). Text watchers strip spaces, write the text back, and
 * toggle a trailing clear icon and the confirm button. Touch listeners empty a field when its
 * clear-icon area is tapped. The get-code button validates the phone, starts a 60-second countdown
 * and asks the "WeChat" router target for a code. Confirm sends phone and code to "checkBindMsg".
 * initView must run before setupListeners, because the listeners use the views and clearIcon it
 * assigns.
 */
package com.lanvitor.matador.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.common.CheNiuTitleBarActivity;

import java.util.Map;

public class BindByPhoneActivity extends CheNiuTitleBarActivity {

    public EditText phoneEdit;

    public EditText codeEdit;

    public TextView getCodeView;

    public TextView confirmView;

    public TextView serverPhoneView;

    /**
     * Re-entry guard for formatPhoneInput. It is set before that method calls setText, which fires
     * the watcher again. The nested call sees true, resets it to false and returns, so each user
     * edit is formatted exactly once.
     */
    public boolean phoneSelfChange;

    /**
     * Same re-entry guard as phoneSelfChange, used by formatCodeInput for the code field.
     */
    public boolean codeSelfChange;

    public InputMethodManager inputMethodManager;

    public Drawable clearIcon;

    /**
     * Created lazily by startCountDown and reused on later clicks; onDestroy cancels it.
     */
    public CountDownTimer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        titleBar.setCenterText("绑定手机号");
        // Views must be looked up here before setupListeners registers callbacks that dereference
        // them.
        initView();
        setupListeners();
    }

    public final void initView(){
        phoneEdit = findViewById(R.id.phone_number_et);
        codeEdit = findViewById(R.id.verify_code_et);
        getCodeView = findViewById(R.id.tv_get_code);
        confirmView = findViewById(R.id.tv_confirm);
        serverPhoneView = findViewById(R.id.tv_server_phone);

        // 初始化confirm按钮的状态
        confirmView.setEnabled(false);
        // Alpha 0.4 is the dimmed look paired with the disabled state everywhere confirm is turned
        // off.
        confirmView.setAlpha(0.4f);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        clearIcon = ContextCompat.getDrawable(this, R.drawable.icon_clear);
        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // clear icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(),clearIcon.getMinimumHeight());
    }

    /**
     * Starts the resend countdown, reusing the same timer object. The click handler calls this
     * only while getCodeView is enabled, which means before the first countdown or after onFinish.
     */
    public final void startCountDown() {
        if (timer == null) {
            // 60000 ms in total, ticking every 1000 ms.
            timer = new VerifyCountDownTimer(60000, 1000);
        }
        timer.start();
    }

    /**
     * Drives the get-code button: during the countdown it shows the remaining seconds and stays
     * disabled, and at the end it is re-enabled with resend text.
     */
    public class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setText("重发验证码");
            getCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to whole seconds and subtracts one. For example, a first tick at 59995 ms
            // rounds to 60 and shows "59s后重发".
            int seconds = (int) (Math.round((double) millisUntilFinished / 1000) - 1);
            getCodeView.setText(String.format("%ds后重发", seconds));
            // Re-disabled on every tick, so the isEnabled check in the click handler ignores taps
            // until onFinish.
            getCodeView.setEnabled(false);
        }
    }

    /**
     * Receives the code text, already capped at 6 characters by the watcher. It removes spaces,
     * writes the text back with the cursor at the end, then shows the clear icon and enables
     * confirm only if the code has 6 characters and the phone field has 11.
     */
    public final void formatCodeInput(CharSequence s) {
        if (codeSelfChange) {
            codeSelfChange = false;
            return;
        }
        codeSelfChange = true;

        String codeInput = s.toString().trim().replaceAll(" " , "");
        int inputLength = codeInput.length();
        StringBuilder stringBuilder = new StringBuilder();
        // Copies every character unchanged, so the builder holds exactly codeInput and no
        // separators are inserted.
        for (int i = 0; i < inputLength; i++) {
            stringBuilder.append(codeInput.charAt(i));
        }

        int locShift = stringBuilder.length();
        // This setText re-enters the watcher; codeSelfChange, set above, makes that nested call
        // return at once.
        codeEdit.setText(stringBuilder.toString());
        // locShift equals the new text length, so the cursor is placed at the end and stays in
        // range.
        codeEdit.setSelection(locShift);

        if (stringBuilder.toString().length() == 6) {
            // 验证码位数输入达到6位之后，打开对应信息的Clear Button
            codeEdit.setCompoundDrawables(null,  null, clearIcon, null);

            // Confirm needs both fields complete. Whichever field was edited last re-checks the
            // other field's length.
            if (phoneEdit.getText().toString().length() == 11) {
                confirmView.setEnabled(true);
                confirmView.setAlpha(1.0f);
            } else {
                confirmView.setEnabled(false);
                confirmView.setAlpha(0.4f);
            }
        } else {
            confirmView.setEnabled(false);
            confirmView.setAlpha(0.4f);
            // 验证码位数不足6位之后，移除对应信息的Clear Button
            codeEdit.setCompoundDrawables(null, null, null,null);
        }
    }

    /**
     * Same flow as formatCodeInput, but for the phone field with an 11-character threshold.
     * Confirm becomes enabled only when the code field already holds 6 characters.
     */
    public final void formatPhoneInput(CharSequence s) {
        if (phoneSelfChange) {
            phoneSelfChange = false;
            return;
        }
        phoneSelfChange = true;

        String phoneInput = s.toString().trim().replaceAll(" " , "");
        int inputLength = phoneInput.length();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < inputLength; i++) {
            stringBuilder.append(phoneInput.charAt(i));

        }
        phoneEdit.setText(stringBuilder.toString());
        // inputLength is also the length of the text just written, so the cursor lands at the end.
        phoneEdit.setSelection(inputLength);

        if (inputLength == 11) {
            // 手机号位数输入达到11位之后，打开对应信息的Clear Button
            phoneEdit.setCompoundDrawables(null, null, clearIcon,null);

            if (codeEdit.getText().toString().length() == 6) {
                confirmView.setEnabled(true);
                confirmView.setAlpha(1.0f);
            } else {
                confirmView.setEnabled(false);
                confirmView.setAlpha(0.4f);
            }
        } else {
            confirmView.setEnabled(false);
            confirmView.setAlpha(0.4f);
            // 手机号位数不足11位之后，移除对应信息的Clear Button
            phoneEdit.setCompoundDrawables(null, null, null,null);
        }
    }

    public final void setupListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts only non-space characters. For example, a 13-character paste containing
                // one space is 12 characters after stripping and is cut to its first 11. Shorter
                // input is passed through, and its spaces are removed in formatPhoneInput.
                CharSequence input = s;
                String temp = s.toString().trim().replace(" ", "");
                if (temp.length() > 11) {
                    input = temp.subSequence(0, 11);
                }
                formatPhoneInput(input);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same capping as the phone watcher, at 6 non-space characters for the code.
                CharSequence input = s;
                String temp = s.toString().trim().replace(" ", "");
                if (temp.length() > 6) {
                    input = temp.subSequence(0, 6);
                }
                formatCodeInput(input);
            }
        });

        // 用于判断Clear Button的点击事件
        final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            public float lastX;
            public float lastY;
            public boolean moved = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                // Treats a square at the right edge, as wide as the view is tall, as the
                // clear-icon area. For example, width 600 and height 120 give offset 480, so only
                // touches with x ≥ 480 count.
                int offset = phoneEdit.getWidth() - phoneEdit.getHeight();
                // A missing right drawable means the field is incomplete and no clear icon is
                // shown, so touches pass straight through.
                if (phoneEdit.getCompoundDrawables()[2] == null) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (x < offset) {
                            return false;
                        }
                        lastX = x;
                        lastY = y;
                        // Starts a fresh gesture; only a DOWN inside the icon area resets the drag
                        // tracking.
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (x < offset) {
                            return false;
                        }
                        // Movement beyond touchSlop in either axis turns the gesture into a drag,
                        // so lifting afterwards does not clear.
                        if (Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop) {
                            moved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // UP and CANCEL are handled alike. The field is cleared only if the finger
                        // stayed within slop and ended inside the icon area.
                        if (!moved) {
                            if (x < offset) {
                                return false;
                            }
                            // 点击了Clear Button
                            phoneEdit.setText("");
                        }
                        break;
                    default:
                        break;
                }

                // Returning false lets the EditText process every event itself, so focus and
                // cursor placement still work alongside the clear tap.
                return false;
            }
        });

        // Same clear-icon tap detection as the phone field, applied to the code field.
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            public float lastX;
            public float lastY;
            public boolean moved = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                int offset = codeEdit.getWidth() - codeEdit.getHeight();
                if (codeEdit.getCompoundDrawables()[2] == null) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (x < offset) {
                            return false;
                        }
                        lastX = x;
                        lastY = y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (x < offset) {
                            return false;
                        }
                        if (Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop) {
                            moved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!moved) {
                            if (x < offset) {
                                return false;
                            }
                            // 点击了Clear Button
                            codeEdit.setText("");
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    SCToast.toast(BindByPhoneActivity.this, "请输入手机号", Toast.LENGTH_LONG);
                    return;
                }
                // Rejects fewer than 11 characters or a first character other than "1", showing
                // the wrong-number toast.
                if (phoneEdit.getText().length() < 11 ||
                        !TextUtils.equals("1", phoneEdit.getText().subSequence(0, 1))) {
                    SCToast.toast(BindByPhoneActivity.this, "请输入正确手机号", Toast.LENGTH_LONG);
                    return;
                }
                // False during a countdown, so repeated taps neither restart the timer nor request
                // another code.
                if (getCodeView.isEnabled()) {
                    // The countdown starts before the request, regardless of whether the request
                    // succeeds.
                    startCountDown();
                    requestMsgCode();
                }

            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text of both fields. When a result arrives, clearing the code
                // field runs through the watcher with length 0, which disables confirm and removes
                // the code's clear icon.
                IntellijCall
                        .create("WeChat", "checkBindMsg")
                        .put("phone", phoneEdit.getText().toString())
                        .put("msgCode", codeEdit.getText().toString())
                        .call(BindByPhoneActivity.this, new Callback() {
                            @Override
                            public void onResult(Map<String, Object> result) {
                                // clean the input state
                                codeEdit.setText("");
                            }
                        });
            }
        });

        serverPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the shown number filled in but does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + serverPhoneView.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求验证码
     */
    public final void requestMsgCode() {
        // Sends the request without a callback, so this screen gets no result or error from it.
        IntellijCall
                .create("WeChat", "getMsgCode")
                .put("phone", phoneEdit.getText().toString())
                .call(BindByPhoneActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick and onFinish calls from touching views of a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        // Hides the soft keyboard for whichever field's window holds it.
        inputMethodManager.hideSoftInputFromWindow(
                phoneEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(
                codeEdit.getWindowToken(), 0);
    }
}
