/*
 * Phone-and-password login screen. The login tap runs checks in order: phone present, phone at
 * least 11 characters starting with "1", password present, agreement checked. The first check that
 * fails shows a toast and stops. After all pass, it posts the credentials to the "matador" host.
 * On code "200" it stores the serialized response as user info, marks the protocol, opens the home
 * page and finishes.
 */
package com.lanvitor.matador.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.common.StatusBarUtil;
import com.lanvitor.matador.login.apis.MatadorApis;
import com.lanvitor.matador.login.pojo.LoginDTO;
import com.lanvitor.matador.login.widget.CheckAgreementView;

public class LoginByPhoneNumberActivity extends AppCompatActivity {

    public EditText phoneEdit;

    public EditText pwdEdit;

    public Button loginButton;

    public CheckAgreementView agreementView;

    /**
     * Set only by the agreement view's listener and starts false, so login is refused until the
     * box is checked.
     */
    public boolean agreementChecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone_number);
        StatusBarUtil.translucentStatusBar(this);
        StatusBarUtil.setDarkStatus(this,true);

        phoneEdit = findViewById(R.id.phone_number_edt);
        pwdEdit = findViewById(R.id.pwd_edt);
        agreementView = findViewById(R.id.check_agreement_view);
        loginButton = findViewById(R.id.login_btn);


        agreementView.setOnCheckedChangeListener((button,isChecked) -> {
            agreementChecked = isChecked;
        });

        loginButton.setOnClickListener((view)->{
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                SCToast.toast(LoginByPhoneNumberActivity.this, "请输入手机号", Toast.LENGTH_LONG);
                return;
            }
            // The field has no formatting here, so the length check counts the typed characters
            // directly.
            if (phoneEdit.getText().length() < 11 ||
                    !TextUtils.equals("1", phoneEdit.getText().subSequence(0, 1))) {
                SCToast.toast(LoginByPhoneNumberActivity.this, "请输入正确手机号", Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(pwdEdit.getText())) {
                SCToast.toast(LoginByPhoneNumberActivity.this, "请输入密码", Toast.LENGTH_LONG);
                return;
            }
            if (!agreementChecked) {
                SCToast.toast(LoginByPhoneNumberActivity.this, "请先同意用户协议及隐私政策", Toast.LENGTH_LONG);
                return;
            }
            // Both values are sent exactly as typed, without trimming.
            loginByPhone(phoneEdit.getText().toString(),pwdEdit.getText().toString());
        });
    }


    /**
     * 请求登陆Api
     */
    public final void loginByPhone(String phone,String pwd) {
        // Same base-URL selection as the SMS flow, via the "matador" host-map entry.
        NetworkSdk.newRetrofit(
                new BaseUrlSelector.Builder()
                        .setCustomUrl(SCConfig.with().getHostMap().get("matador"))
                        .build()
        )
                .create(MatadorApis.class)
                .loginByPhone(phone,pwd)
                .enqueue(new StandCallback<LoginDTO>() {

                    @Override
                    public void onSuccess(LoginDTO data) {
                        String code = data.code;
                        if (TextUtils.equals("200",code)) {
                            // Serializes the whole LoginDTO to JSON for the "loginAccount" route.
                            Gson gson =new GsonBuilder().create();
                            // User info is stored, then the protocol is marked, then home is
                            // opened, all before this screen finishes.
                            IntellijCall.create("UserInfo", "loginAccount")
                                    .put("userInfo",gson.toJson(data))
                                    .call(LoginByPhoneNumberActivity.this);

                            IntellijCall.create("UserAgreement", "markProtocol")
                                    .call(LoginByPhoneNumberActivity.this);

                            IntellijCall.create("home_page", "open")
                                    .call(LoginByPhoneNumberActivity.this);
                            // Finishing removes the login screen, so back does not return to it.
                            LoginByPhoneNumberActivity.this.finish();
                        } else if (TextUtils.equals("10001",code)) {
                        } else if (TextUtils.equals("10002",code)) {
                        }
                    }

                    @Override
                    public void onFailed(ResponseError error) {
                        // Network or server failures show a generic retry message, not the error's
                        // own text.
                        SCToast.toast(LoginByPhoneNumberActivity.this, "登录失败，请稍后重试", Toast.LENGTH_LONG);
                    }
                });
    }
}
