/*
 * Phone-number login entry screen. As the user types, the phone field is reformatted into 3-4-4
 * groups separated by spaces, and the get-code button is enabled only when all 11 characters are
 * present. Tapping it validates the number and the agreement checkbox, strips the spaces and
 * requests an SMS code from the "matador" host, with a loading dialog shown meanwhile. A success
 * code routes to the message page with the phone number. The WeChat entry hands off to
 * WeChatLinkAuthRegister.
 */
package com.lanvitor.matador.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.common.RedLoadingDialog;
import com.lanvitor.matador.common.StatusBarUtil;
import com.lanvitor.matador.login.apis.MatadorApis;
import com.lanvitor.matador.login.pojo.SendLoginMsgCodeDTO;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.lanvitor.matador.login.wechat.WeChatLinkAuthRegister;
import com.lanvitor.matador.login.widget.CheckAgreementView;

public class LoginByPhoneActivity extends AppCompatActivity {

    public EditText phoneEdit;

    public CheckAgreementView agreementView;

    public TextView getCodeView;

    public TextView loginByWeixinView;

    /**
     * Mirrors the agreement checkbox through its listener and starts false, so a code request is
     * refused until the box is checked.
     */
    public boolean agreementChecked;

    /**
     * Re-entry guard: set before formatPhoneInput calls setText, and reset by the nested watcher
     * call that setText triggers.
     */
    public boolean selfChange = false;

    public Drawable clearIcon;

    public Drawable phoneIcon;

    public WeChatLinkAuthRegister weChatAuthRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_by_phone);
        StatusBarUtil.translucentStatusBar(this);
        StatusBarUtil.setDarkStatus(this,true);
        initView();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Inserts a space after the 3rd and 7th characters. For example, "12345678901" becomes "123
     * 4567 8901", which is 13 characters. A space is skipped when that character is the last one,
     * so "123" gets no trailing space and backspacing is not blocked by a dangling separator.
     */
    public final void formatPhoneInput(CharSequence s) {
        if (selfChange) {
            selfChange = false;
            return;
        }
        selfChange = true;

        String phoneInput = s.toString().trim().replaceAll(" " , "");
        int inputLength = phoneInput.length();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < inputLength; i++) {
            stringBuilder.append(phoneInput.charAt(i));
            if ((i == 2 || i == 6) && i != inputLength - 1) {
                stringBuilder.append(" ");
            }
        }

        // Cursor goes to the end of the formatted text, past any inserted spaces.
        int locShift = stringBuilder.length();
        phoneEdit.setText(stringBuilder.toString());
        phoneEdit.setSelection(locShift);

        // 13 means 11 characters plus the two separators, which is the only state that enables
        // get-code.
        if (stringBuilder.toString().length() == 13) {
            // 手机号位数输入达到11位之后，打开对应信息的Clear Button
            getCodeView.setEnabled(true);
            getCodeView.setAlpha(1.0f);
            // The phone icon is always kept on the left; only the right-hand clear icon is added
            // or removed.
            phoneEdit.setCompoundDrawables(phoneIcon, null, clearIcon,null);
        } else {
            getCodeView.setEnabled(false);
            getCodeView.setAlpha(0.4f);
            // 手机号位数不足11位之后，移除对应信息的Clear Button
            phoneEdit.setCompoundDrawables(phoneIcon, null, null,null);
        }
    }

    public final void initView() {
        phoneEdit = findViewById(R.id.phone_number_edt);
        agreementView = findViewById(R.id.check_agreement_view);
        getCodeView = findViewById(R.id.btn_get_code);

        //初始化按钮，验证码可用之前的样式设置
        getCodeView.setAlpha(0.4f);
        getCodeView.setEnabled(false);
        loginByWeixinView = findViewById(R.id.tv_login_by_weixin);

        //初始化手机号前与最后的图标
        clearIcon = ContextCompat.getDrawable(this,R.drawable.icon_clear);
        phoneIcon = ContextCompat.getDrawable(this,R.drawable.icon_phone);
        // Bounds are required because setCompoundDrawables uses them as the draw size.
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(),clearIcon.getMinimumHeight());
        phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(),phoneIcon.getMinimumHeight());

        // WeChatLinkAuthRegister is built once per screen and used by the WeChat login button.
        weChatAuthRegister = new WeChatLinkAuthRegister(new WeChatEnv(this));
    }

    public final void setupListeners() {
        agreementView.setOnCheckedChangeListener(
                (buttonView, isChecked) -> agreementChecked = isChecked
        );

        getCodeView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                SCToast.toast(LoginByPhoneActivity.this, "请输入手机号", Toast.LENGTH_LONG);
                return;
            }

            // Because the button is enabled only at 13 formatted characters, these checks see the
            // spaced form. The leading-"1" check reads the first character, which formatting never
            // moves.
            if (phoneEdit.getText().length() < 11 ||
                    !TextUtils.equals("1", phoneEdit.getText().subSequence(0, 1))) {
                SCToast.toast(LoginByPhoneActivity.this, "请输入正确手机号", Toast.LENGTH_LONG);
                return;
            }
            if (!agreementChecked) {
                SCToast.toast(LoginByPhoneActivity.this, "请先同意用户协议及隐私政策", Toast.LENGTH_LONG);
                return;
            }

            // Spaces are removed so the request carries the 11 plain characters.
            requestLoginMsgCode(phoneEdit.getText().toString().replaceAll(" ",""));
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence input = s;
                String temp = s.toString().trim().replace(" ", "");
                // Counts characters without spaces, so the separators added by formatPhoneInput
                // never push the length over 11.
                if (temp.length() > 11) {
                    input = temp.subSequence(0, 11);
                }
                formatPhoneInput(input);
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

                // The clear-icon area is the right-hand square whose side is the view height.
                int offset = phoneEdit.getWidth() - phoneEdit.getHeight();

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
                            // Unlike the bind screen, the clear-icon presence is checked only at
                            // lift, so DOWN and MOVE are tracked even without the icon.
                            if (x < offset || phoneEdit.getCompoundDrawables()[2] == null) {
                                return false;
                            }
                            // 点击了Clear Button
                            phoneEdit.setText("");
                        }
                        break;
                    default:
                        break;
                }

                // Always false, so the EditText keeps its own touch handling.
                return false;
            }
        });

        loginByWeixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weChatAuthRegister.sendReqToRegister();
            }
        });
    }

    /**
     * 请求短信验证码
     */
    public final void requestLoginMsgCode(String phoneNumber) {
        // Shows a loading dialog before the request; both callbacks dismiss it.
        RedLoadingDialog loadingDialog = new RedLoadingDialog(this);
        loadingDialog.show();
        // Builds a Retrofit instance on each call, using the host-map entry keyed "matador" as the
        // base URL.
        NetworkSdk.newRetrofit(
                new BaseUrlSelector.Builder()
                        .setCustomUrl(SCConfig.with().getHostMap().get("matador"))
                        .build()
        )
                .create(MatadorApis.class)
                .sendLoginMsgCode(phoneNumber)
                .enqueue(new StandCallback<SendLoginMsgCodeDTO>() {
                    @Override
                    public void onSuccess(SendLoginMsgCodeDTO data) {
                        loadingDialog.dismiss();
                        // Only code "100" counts as sent; the route receives the space-free phone
                        // number.
                        if (TextUtils.equals("100", data.getCode())) {
                            // 发送成功
                            IntellijCall.create("LoginRouter", "openMsgPage")
                                    .put("phone", phoneNumber)
                                    .call(LoginByPhoneActivity.this);
                        } else {
                            // Any other code shows the server-supplied message.
                            SCToast.toast(LoginByPhoneActivity.this, data.getValue(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailed(ResponseError error) {
                        SCToast.toast(LoginByPhoneActivity.this, error.serveErrorMsg, Toast.LENGTH_SHORT);
                        loadingDialog.dismiss();
                    }
                });
    }

}
