/*
 * First step of binding a card. It asks the audit service whether the user is real-name
 * authenticated. If so, it stores a forget-password marker, opens AddBankCardActivity and closes
 * itself; if not, it shows the bind reminder dialog. The name and ID fields enable submit only for
 * a 15- or 18-character ID and a non-empty name. submit sends a real-name application through
 * PayUtils, or identifies the card with the stored audit data. The activity listens on EventBus
 * from onCreate until onDestroy, and reacts to one Message code.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.dialogs.MyDialog;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.SharedPreferencesUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class BindBankcardAuthActivity extends BaseActivity implements View.OnClickListener {

    public EditText et_card_owner, et_id_card;
    public TextView tv_submit, title;
    public SupportBank supportBank;
    /**
     * Audit result set by requestHasAuth; while it is null, submit uses the not-authenticated
     * branch.
     */
    public AuditInfo mRealNameInfoDTO;
    public String walletEntrance;
    public ConfirmDialog confirmDialog;
    public static final String KEY_BASE_WALLET = "baseWallet";
    public LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_bind_bankcard_auth);
        PaymentInfo.getInstance().putIntoFlow(this);
        // Registration here must be paired with the unregister in onDestroy; otherwise the bus
        // keeps delivering to a finished activity.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        confirmDialog = new ConfirmDialog(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        supportBank = new SupportBank();
        title = (TextView) findViewById(R.id.title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // The entrance value comes from shared preferences with an empty default and selects both
        // the title and the submit path.
        walletEntrance = (String) SharedPreferencesUtils.getParam(this, "KEY_WALLET_ENTRANCE_AND_PAY", "");
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_card_owner = (EditText) findViewById(R.id.et_card_owner);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        CommonUtils.connectEditTextAndClearButton(et_id_card, findViewById(R.id.iv_clear_amount));
        // 支付和设置密码入口显示验证身份标题
        if (walletEntrance.equals("WALLET_PAY") || walletEntrance.equals("CONFIRM_PAY") || walletEntrance.equals("SET_PAY_PASSWORD")) {
            title.setText("验证身份信息");
        }
        // Both the ID and name fields re-run isValidForm after every edit, so submit tracks the
        // two fields together.
        et_id_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValidForm();
            }
        });
        et_card_owner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValidForm();
            }
        });
        requestHasAuth();
    }

    // 表单验证
    private void isValidForm() {
        String idCard = et_id_card.getText().toString();
        // An 18-character ID with a one-character name enables submit; a 17-character ID disables
        // it whatever the name. Only length is checked, not content.
        if ((idCard.length() == 15 || idCard.length() == 18) && et_card_owner.getText().length() > 0) {
            tv_submit.setEnabled(true);
        } else {
            tv_submit.setEnabled(false);
        }
    }

    // 判断是绑卡继续，还是提醒实名
    private void requestHasAuth() {
        // The result either navigates away or shows the reminder; a missing body or missing data
        // does neither.
        Call<StdResponse<AuditInfo>> call = ServiceAccessor.getWalletSpayService().getAuditInfo();
        call.enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                mRealNameInfoDTO = response.body() != null ? response.body().getData() : null;
                if (mRealNameInfoDTO != null) {
                    if (mRealNameInfoDTO.isAuthenticated()) {
                        //已经实名就不用再实名 直接进入添加银行卡页
                        SharedPreferencesUtils.setCacheParam(BindBankcardAuthActivity.this, "KEY_FORGET_PWD", "FORGET_PWD_ADD_CARD");
                        Intent intent = new Intent(BindBankcardAuthActivity.this, AddBankCardActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 未实名弹出用户设置认证框
                        showAuthRemindDialog();
                    }
                }
            }

            // Failures are ignored: mRealNameInfoDTO stays null, so submit will send a real-name
            // application.
            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * 未实名弹出框
     */
    private void showAuthRemindDialog() {
        new MyDialog(BindBankcardAuthActivity.this, R.style.full_screem_dialog).showBoundRemindDialog(this);
    }

    /**
     * Identity-only entrances and unauthenticated users both require name and ID, then send the
     * same trimmed params through sendApply. Authenticated users skip the fields and use the
     * stored audit values.
     */
    private void submit() {
        if (walletEntrance.equals("WALLET_PAY") || walletEntrance.equals("SET_PAY_PASSWORD") || walletEntrance.equals("CONFIRM_PAY")) {
            if (StringUtils.isBlank(et_card_owner.getText().toString())) {
                ToastUtil.show("请输入真实姓名");
                return;
            }
            if (StringUtils.isBlank(et_id_card.getText().toString())) {
                ToastUtil.show("请输入身份证号码");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("name", et_card_owner.getText().toString().trim());
            params.put("id_number", et_id_card.getText().toString().trim());
            supportBank.setRealName(et_card_owner.getText().toString().trim());
            supportBank.setIdCardNum(et_id_card.getText().toString().trim());
            PayUtils.sendApply(this, walletEntrance, params);
            return;
        }
        if (mRealNameInfoDTO == null || !mRealNameInfoDTO.isAuthenticated()) {
            //  未实名
            if (StringUtils.isBlank(et_card_owner.getText().toString())) {
                ToastUtil.show("请输入真实姓名");
                return;
            }
            if (StringUtils.isBlank(et_id_card.getText().toString())) {
                ToastUtil.show("请输入身份证号码");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("name", et_card_owner.getText().toString().trim());
            params.put("id_number", et_id_card.getText().toString().trim());
            supportBank.setRealName(et_card_owner.getText().toString().trim());
            supportBank.setIdCardNum(et_id_card.getText().toString().trim());
            PayUtils.sendApply(this, walletEntrance, params);
        } else {
            supportBank.setRealName(mRealNameInfoDTO.getRealName());
            supportBank.setIdCardNum(mRealNameInfoDTO.getIdNumber());
            // The name and ID come from the audit result; no card number is set on supportBank on
            // this path.
            PayUtils.bankCardIdentify(this, walletEntrance, supportBank, "0");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            submit();
        } else if (id == R.id.iv_cancel) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted Message. Only code 100 is handled, passing the root view
     * to PayUtils.checkAuthBankCard; other codes are ignored.
     */
    public void onEvent(Message message) {
        switch (message.what) {
            case 100:
                PayUtils.checkAuthBankCard(this, findViewById(R.id.root));
                break;
        }
    }
}
