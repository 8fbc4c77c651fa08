/*
 * Pay-password settings screen with modify, forget and cancel entries, all routed through one
 * onClick. Modify calls ForgetPayPasswordFlow.forget(this), forget opens
 * ForgetPayPasswordActivity, and cancel finishes the screen.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.os.Bundle;
import android.view.View;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.utils.ForgetPayPasswordFlow;

public class PaySettingActivity extends BaseActivity implements View.OnClickListener {

    public View mModify;
    public View mForget;

    private void forgetPayPassword() {
        ForgetPayPasswordActivity.open(PaySettingActivity.this);
    }

    private void modifyPayPassword() {
        ForgetPayPasswordFlow.forget(this);
    }

    @Override
    public void onClick(View v) {
        // IDs are compared with if/else rather than switch, since resource IDs in library modules
        // are not compile-time constants; other views fall through unhandled.
        int viewId = v.getId();
        if (viewId == R.id.modify_pay_password) {
            modifyPayPassword();
        } else if (viewId == R.id.forget_pay_password) {
            forgetPayPassword();
        } else if (viewId == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.walletsdk_activity_pay_setting);
        mModify = findViewById(R.id.modify_pay_password);
        mForget = findViewById(R.id.forget_pay_password);

        mModify.setOnClickListener(this);
        mForget.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }
}
