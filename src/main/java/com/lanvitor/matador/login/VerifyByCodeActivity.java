/*
 * Checks an SMS login code for the phone number passed in the intent, and on a match logs in and
 * opens the home page. onCreate reads the phone extra and the input method manager before
 * initView, which shows the number and starts a 60-second resend countdown. bindListeners then
 * checks the code as soon as six characters are entered, and lets the user resend a code once the
 * countdown has ended. Every request builds its own Retrofit client for the "matador" host and
 * runs asynchronously, and its result arrives in a StandCallback. One ResendTimer instance is
 * created on first use and restarted for each resend.
 */
package com.lanvitor.matador.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.network.retrofit.StandResp;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.common.CheNiuTitleBarActivity;
import com.lanvitor.matador.common.RedLoadingDialog;
import com.lanvitor.matador.common.StatusBarUtil;
import com.lanvitor.matador.login.apis.MatadorApis;
import com.lanvitor.matador.login.pojo.CheckLoginMsgCodeDTO;
import com.lanvitor.matador.login.pojo.SendLoginMsgCodeDTO;
import com.lanvitor.matador.login.widget.VerifyCodeEditText;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Description 验证码校验页面
 */
public class VerifyByCodeActivity extends CheNiuTitleBarActivity {

    public TextView phoneView; // 手机号展示view
    public VerifyCodeEditText codeEdit; // 验证码输入edit
    public TextView countDownView; // 倒计时展示view
    public TextView sendCaptchaView; // 重新发送验证码view
    public InputMethodManager inputMethodManager; //键盘管理器
    public LinearLayout backBar; //返回
    /**
     * Null until the first startCountDown call, then kept and reused.
     */
    public ResendTimer countDownTimer; // 重新发送验证码倒计时
    public static final String EXTRA_PHONE = "phone";

    /**
     * Stays null when the intent has no extras; it is then sent as is in both requests.
     */
    public String phone; //手机号


    public final void initView() {
        phoneView = findViewById(R.id.tv_phone);
        codeEdit = findViewById(R.id.et_verify_code);
        countDownView = findViewById(R.id.tv_count_down);
        sendCaptchaView = findViewById(R.id.tv_btn_send_captcha);
        countDownView.setVisibility(View.INVISIBLE);
        backBar = findViewById(R.id.ll_bar_left);

        if (!TextUtils.isEmpty(phone)) {
            phoneView.setText(String.format("验证码已发送至 %s", phone));
        }

        // Starts the countdown without sending a code here; the screen text says a code has
        // already been sent.
        startCountDown();
    }


    /**
     * 开始倒计时
     */
    public final void startCountDown() {
        countDownView.setVisibility(View.VISIBLE);
        // The resend view becomes visible again only in ResendTimer.onFinish, so start is never
        // called while this timer is still running.
        sendCaptchaView.setVisibility(View.GONE);
        if (countDownTimer == null) {
            // Runs for 60000 ms in total and ticks every 1000 ms.
            countDownTimer = new ResendTimer(60 * 1000, 1000);
        }
        countDownTimer.start();
    }

    /**
     * 发送验证码
     */
    public final void sendSmsCode(String phone) {
        // The loading dialog is shown while the send request is pending, and both callbacks
        // dismiss it.
        final RedLoadingDialog dialog = new RedLoadingDialog(this);
        dialog.show();
        String url = SCConfig.with().getHostMap().get("matador");
        Retrofit retrofit = NetworkSdk.newRetrofit(new BaseUrlSelector.Builder()
                .setCustomUrl(url).build());
        MatadorApis matadorApis = retrofit.create(MatadorApis.class);
        Call<StandResp<SendLoginMsgCodeDTO>> sendLoginMsgCodeCall = matadorApis.sendLoginMsgCode(phone);
        sendLoginMsgCodeCall.enqueue(new StandCallback<SendLoginMsgCodeDTO>() {
            @Override
            public void onSuccess(SendLoginMsgCodeDTO sendLoginMsgCodeDTO) {
                dialog.dismiss();
                // Inside a successful response, any code other than "100" means the SMS was not
                // sent, and getValue carries the message to show.
                if (!TextUtils.equals("100", sendLoginMsgCodeDTO.getCode())) { //发送异常
                    SCToast.toast(VerifyByCodeActivity.this, sendLoginMsgCodeDTO.getValue(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(ResponseError responseError) {
                SCToast.toast(VerifyByCodeActivity.this, responseError.serveErrorMsg, Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });
    }

    public final void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so a check is sent each time the text reaches exactly six
                // characters, including after deleting and retyping. The keyboard is hidden before
                // the request goes out.
                if (s.length() == 6) {   // 输入的验证码长度为6则开始校验验证码是否正确
                    inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                    checkSmsCode(phone, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the code and restarts the countdown at once, without waiting for the send
                // result.
                sendSmsCode(phone);
                startCountDown();
            }
        });

        //回退按钮
        backBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 验证短信验证码
     */
    public final void checkSmsCode(String phone, String code) {
        String url = SCConfig.with().getHostMap().get("matador");
        Retrofit retrofit = NetworkSdk.newRetrofit(new BaseUrlSelector.Builder()
                .setCustomUrl(url).build());
        MatadorApis matadorApis = retrofit.create(MatadorApis.class);
        Call<StandResp<CheckLoginMsgCodeDTO>> checkLoginMsgCodeCall = matadorApis.checkLoginMsgCode(phone, code);
        checkLoginMsgCodeCall.enqueue(new StandCallback<CheckLoginMsgCodeDTO>() {
            @Override
            public void onSuccess(CheckLoginMsgCodeDTO dto) {
                // Code "1" means the code matched. The whole DTO is serialized to JSON with Gson
                // as the user info, agreement is recorded, the home page opens, and finish keeps
                // Back from returning here. Any other code shows getValue as a toast and leaves
                // the input in place.
                if (TextUtils.equals("1", dto.getCode())) {
                    IntellijCall.create("UserInfo", "loginAccount").put("userInfo", (new GsonBuilder())
                            .create().toJson(dto)).call(VerifyByCodeActivity.this);
                    IntellijCall.create("UserAgreement", "markProtocol").call(VerifyByCodeActivity.this);
                    IntellijCall.create("home_page", "open").call(VerifyByCodeActivity.this);
                    VerifyByCodeActivity.this.finish();
                } else {
                    SCToast.toast(VerifyByCodeActivity.this, dto.getValue(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(ResponseError responseError) {
                // A failure shows the server's message as a toast, or a retry hint when it has
                // none (a network failure); the code stays in the field.
                Log.i("aaa", "asdvdv");
                SCToast.toast(VerifyByCodeActivity.this, TextUtils.isEmpty(responseError.serveErrorMsg)
                        ? "验证失败，请稍后重试" : responseError.serveErrorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_by_code);

        StatusBarUtil.translucentStatusBar(this);  //透明状态栏
        StatusBarUtil.setDarkStatus(this, true);
        // The shared title bar is hidden, so the layout's own ll_bar_left view acts as the back
        // control.
        titleBar.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString(EXTRA_PHONE);
        }
        // Must be set before bindListeners, because the text watcher uses it to hide the keyboard.
        inputMethodManager = (InputMethodManager) this
                .getSystemService(this.INPUT_METHOD_SERVICE);
        initView();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**************************************************************************
     * -----------------------内部类--------------------------------------------*
     *                                            *
     * ************************************************************************/
    public class ResendTimer extends CountDownTimer {

        /**
         * A non-static inner class, so its callbacks can switch the outer activity's countdown and
         * resend views. The arguments are the total duration and the tick interval, in
         * milliseconds.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once the time runs out, the countdown text is replaced by the resend button.
            countDownView.setVisibility(View.GONE);
            sendCaptchaView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to whole seconds and subtracts one. The first tick, with about 60000 ms left,
            // shows 59, and one with about 1000 ms left shows 0, so the label counts from 59 down
            // to 0 before onFinish.
            int num = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            countDownView.setText(String.format("%d秒后重新获取", num));
        }
    }
}
