/*
 * Offers two ways to recover the pay password: by phone, which opens the verification-code screen
 * with the account's phone number, or by email, which routes to a React Native page. The hint line
 * shows the account phone masked by coveredPhone.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;

public class ForgetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    public View mFindByPhone;
    public View mFindByEmail;

    public TextView tv_hint_find_back;

    public static void open(Context context) {

        Intent intent = new Intent(context, ForgetPayPasswordActivity.class);

        context.startActivity(intent);
    }

    private void findPwdByEmail() {

        // A null page URL ends the call quietly, so the tap does nothing.
        String path = PayUtils.generateReactNativePageUrl("dfc_wallet_rn", "/Password");
        if (path == null) {
            return;
        }
        Router.start(this, path);
    }

    private void findPwdByPhone() {
        ForgetPayPasswordSendVCodeActivity.open(
                this,
                Sdk.getLazyPattern().getAccountInfo().getUserPhone()
        );
    }

    @Override
    public void onClick(View v) {
        // One listener serves the phone row, the email row and the cancel button, told apart by
        // view id.
        int id = v.getId();
        if (id == R.id.phone_way_get_pwd_back) {
            findPwdByPhone();
        } else if (id == R.id.email_way_get_pwd_back) {
            findPwdByEmail();
        } else if(id == R.id.tv_cancel){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_forget_pay_password);

        // The phone number is read from the SDK's account info each time, both here and in
        // findPwdByPhone.
        tv_hint_find_back = (TextView) findViewById(R.id.tv_hint_find_back);
        tv_hint_find_back.setText(
                getString(R.string.find_one_s_pay_password,
                        coveredPhone(Sdk.getLazyPattern().getAccountInfo().getUserPhone())
                )
        );

        mFindByPhone = findViewById(R.id.phone_way_get_pwd_back);
        mFindByEmail = findViewById(R.id.email_way_get_pwd_back);
        mFindByPhone.setOnClickListener(this);
        mFindByEmail.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Keeps the first four characters and everything from index 7 on, replacing the three
     * characters at indexes 4 to 6 with four stars; for example, 13812345678 gives 1381****5678.
     * Strings of seven characters or fewer are returned unchanged.
     */
    public static String coveredPhone(String phone) {
        if (phone.length() > 7) {
            return phone.substring(0, 4) + "****" + phone.substring(7);
        } else {
            return phone;
        }
    }

}
