/*
 * Collects a bank card number and, when needed, the holder's real name and ID number, then hands
 * them to PayUtils either as a real-name application or as a card identification request. onCreate
 * reads the password state from the launching intent and the wallet entrance from shared
 * preferences. That entrance string shapes the screen: the pay and set-password entrances hide the
 * card row and show only identity fields, while other entrances fetch supported-bank info.
 * requestHasAuth runs asynchronously and fills mRealNameInfoDTO, which submit later reads to
 * choose its path. Values the user typed, or the stored audit values, are copied into the shared
 * supportBank object before each hand-off.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.api.model.SupportBankInfo;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.MyDialog;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.Luhn;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.SharedPreferencesUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout ll_already_auth_name, ll_not_auth_name, ll_id_card;
    public EditText et_card_owner, et_card_owner_already_auth, et_card_no, et_id_card;
    public TextView tv_submit;
    /**
     * Carries card number, name, ID number, password state and the supported-bank link into
     * PayUtils; it is filled only inside submit, never when the screen loads.
     */
    public SupportBank supportBank;
    /**
     * Password state from the launching intent; copied into supportBank only on the
     * already-authenticated path of submit.
     */
    public boolean hasInputPwd;
    public String pwd;
    /**
     * Audit result set by requestHasAuth; it stays null until that call returns, and submit treats
     * null the same as not authenticated.
     */
    public AuditInfo mRealNameInfoDTO;
    public View view_not_auth_name_divide, view_id_card_divide;
    /**
     * Entrance value read from shared preferences with an empty default; comparing it against
     * WALLET_PAY, CONFIRM_PAY and SET_PAY_PASSWORD selects both the layout and the submit path.
     */
    public String walletEntrance;
    public TextView tv_support_bank_info, tv_check;
    /**
     * Supported-bank page link; it stays empty unless requestSupportBankInfo receives a usable
     * first item, which is also when tv_check is made visible to open it.
     */
    public String supportBankH5 = "";
    public ConfirmDialog confirmDialog;

    /**
     * Intent extra keys that callers use to pass whether the pay password was already entered, and
     * its value.
     */
    public static final String KEY_HAS_INPUT_PASSWORD = "KEY_HAS_INPUT_PASSWORD";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_add_bank_card);
        PaymentInfo.getInstance().putIntoFlow(this);
        Intent intent = getIntent();
        hasInputPwd = intent.getBooleanExtra(AddBankCardActivity.KEY_HAS_INPUT_PASSWORD, false);
        pwd = intent.getStringExtra(AddBankCardActivity.KEY_PASSWORD);
        walletEntrance = (String) SharedPreferencesUtils.getParam(this, "KEY_WALLET_ENTRANCE_AND_PAY", "");
        initView();
    }

    private void initView() {
        confirmDialog = new ConfirmDialog(this);
        supportBank = new SupportBank();
        TextView title = (TextView) findViewById(R.id.title);
        LinearLayout ll_name_carno = (LinearLayout) findViewById(R.id.ll_name_carno);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_card_owner_already_auth = (EditText) findViewById(R.id.et_card_owner_already_auth);
        et_card_no = (EditText) findViewById(R.id.et_confirm_card_no);
        et_card_owner = (EditText) findViewById(R.id.et_card_owner);
        ll_already_auth_name = (LinearLayout) findViewById(R.id.ll_already_auth_name);
        ll_not_auth_name = (LinearLayout) findViewById(R.id.ll_not_auth_name);
        ll_id_card = (LinearLayout) findViewById(R.id.ll_id_card);
        view_not_auth_name_divide = findViewById(R.id.view_not_auth_name_divide);
        view_id_card_divide = findViewById(R.id.view_id_card_divide);
        tv_support_bank_info = (TextView) findViewById(R.id.tv_support_bank_info);
        tv_check = (TextView) findViewById(R.id.tv_check);
        findViewById(R.id.rl_real_name_detail).setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_check).setOnClickListener(this);
        // The clear buttons are wired to the ID field and the card number field.
        CommonUtils.connectEditTextAndClearButton(et_id_card, findViewById(R.id.iv_clear_amount));
        CommonUtils.connectEditTextAndClearButton(et_card_no, findViewById(R.id.iv_clear_confirm_card));
        // The four-digit grouping watcher inserts spaces into the card number text, so every later
        // read strips spaces before measuring or storing it.
        CommonUtils.addFourDigitCardFormatWatcher(et_card_no);
        // 支付和设置密码入口只验证身份信息
        if (walletEntrance.equals("WALLET_PAY") || walletEntrance.equals("CONFIRM_PAY") || walletEntrance.equals("SET_PAY_PASSWORD")) {
            ll_name_carno.setVisibility(View.GONE);
            title.setText("验证身份信息");
            notAuthLayout();
        } else {
            // 获取支持银行信息
            requestSupportBankInfo();
        }
        // 查询实名认证状态
        requestHasAuth();
        // Re-checks the submit button after each edit of the card number only; edits to the name
        // and ID fields do not change its enabled state here.
        et_card_no.addTextChangedListener(new TextWatcher() {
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
    }

    // 表单验证
    private void isValidForm() {
        // Spaces from the grouping are removed before counting. For example, "6222 0212 3456 78"
        // becomes 14 digits, which enables submit, while 11 or 20 digits disable it.
        String noSpace = et_card_no.getText().toString().replace(" ", "").trim();
        // 银行卡号长度在12到19位之间
        tv_submit.setEnabled(noSpace.length() >= 12 && noSpace.length() <= 19);
    }

    // 没有实名过的展示
    private void notAuthLayout() {
        // Shows the name and ID rows and their dividers, and hides the read-only verified-name
        // row.
        ll_already_auth_name.setVisibility(View.GONE);
        ll_not_auth_name.setVisibility(View.VISIBLE);
        ll_id_card.setVisibility(View.VISIBLE);
        view_not_auth_name_divide.setVisibility(View.VISIBLE);
        view_id_card_divide.setVisibility(View.VISIBLE);
    }

    // 判断是要先实名还是 绑定银行卡
    private void requestHasAuth() {
        // The audit call is asynchronous. Until onResponse runs, mRealNameInfoDTO is null, so a
        // quick submit follows the not-authenticated branch.
        Call<StdResponse<AuditInfo>> call = ServiceAccessor.getWalletSpayService().getAuditInfo();
        call.enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                // A missing body or missing data leaves the layout exactly as initView set it, and
                // no dialog is shown.
                mRealNameInfoDTO = response.body() != null ? response.body().getData() : null;
                if (mRealNameInfoDTO != null) {
                    if (mRealNameInfoDTO.isAuthenticated()) {
                        // Identity-only entrances keep the name and ID rows, which submit reads.
                        if (walletEntrance.equals("WALLET_PAY") || walletEntrance.equals("CONFIRM_PAY") || walletEntrance.equals("SET_PAY_PASSWORD")) {
                            return;
                        }
                        //已经实名就不用再实名
                        ll_already_auth_name.setVisibility(View.VISIBLE);
                        ll_not_auth_name.setVisibility(View.GONE);
                        ll_id_card.setVisibility(View.GONE);
                        if (mRealNameInfoDTO.getRealName() != null) {
                            // Only the forget-password entrance masks the name, e.g. a
                            // three-character name appears as two asterisks followed by its last
                            // character.
                            if ("FORGET_PAY_PASSWORD".equals(walletEntrance)) {
                                String formatName = formatName(mRealNameInfoDTO.getRealName());
                                et_card_owner_already_auth.setText(formatName);
                            } else {
                                et_card_owner_already_auth.setText(mRealNameInfoDTO.getRealName());
                            }
                            // Made non-focusable so the verified name can be shown but not edited.
                            et_card_owner_already_auth.setFocusable(false);
                        }
                    } else {
                        // An unauthenticated user gets the editable name and ID rows and then the
                        // reminder dialog.
                        notAuthLayout();
                        // 弹出对话框 提醒去实名认证
                        showAuthRemindDialog();
                    }
                }
            }

            // Failures change nothing: mRealNameInfoDTO stays null and the layout stays as
            // initView left it.
            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {

            }
        });
    }

    private void requestSupportBankInfo() {
        //获取支持银行信息
        MobilePayResClient.getInstance().getSupportBankInfo(this, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                // Only the first list item is used. A null or empty list, or a null first item,
                // returns early, leaving the info text, supportBankH5 and tv_check's visibility
                // untouched.
                SupportBankInfo model = (SupportBankInfo) response.getModel();
                List<SupportBankInfo.Info> infoList = model.getItems();
                if (infoList == null || infoList.size() == 0) return;
                SupportBankInfo.Info info = infoList.get(0);
                if (info == null) {
                    return;
                }
                tv_support_bank_info.setText(info.getSupportBankInfo());
                supportBankH5 = info.getH5();
                tv_check.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(com.lanvitor.android.sdk.wallet.api.Response response, Throwable t) {
                // Shows the response's message, falling back to the fixed text when there is none.
                NetworkToastUtil.showResponseMessage(response, t, "获取支持银行信息失败");
            }
        });
    }

    /**
     * 弹出对话框 设置用户实名认证
     */
    private void showAuthRemindDialog() {
        // Opens the full-screen bind reminder dialog, passing this activity as its host.
        new MyDialog(this, R.style.full_screem_dialog).showBoundRemindDialog(this);
    }

    /**
     * confirmDialog is created once and reused, so a blank title keeps whatever title the dialog
     * already had. The single left button only dismisses it.
     */
    private void showConfirmContinueDialog(String message, String title) {
        if (!StringUtils.isBlank(title)) {
            confirmDialog.setConfirmTitle(title);
        }
        confirmDialog.setMessageAlignLeft(message);
        confirmDialog.setLeftButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Checks blank fields in a fixed order and stops at the first one with a toast. It then either
     * sends a real-name application with name and id_number, or, for an authenticated user,
     * identifies the card.
     */
    private void submit() {
        // Identity-only entrances never read the card number. They send just the trimmed name and
        // ID through sendApply.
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
        // Also covers the case where the audit call has not returned or has failed. The card
        // number here is checked only for blankness and stored without spaces before sendApply.
        if (mRealNameInfoDTO == null || !mRealNameInfoDTO.isAuthenticated()) {
            // 没有实名过
            if (StringUtils.isBlank(et_card_no.getText().toString())) {
                ToastUtil.show("请输入银行卡号");
                return;
            }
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
            supportBank.setCardNo(et_card_no.getText().toString().replace(" ", ""));
            supportBank.setIdCardNum(et_id_card.getText().toString().trim());
            supportBank.setSupppotBankH5(supportBankH5);
            PayUtils.sendApply(this, walletEntrance, params);
        } else {
            //已经实名就不用再实名
            if (StringUtils.isBlank(et_card_no.getText().toString())) {
                ToastUtil.show("请输入银行卡号");
                return;
            }
            supportBank.setCardNo(et_card_no.getText().toString().replace(" ", ""));
            // Concatenating with "" always yields a String, even if getRealName returns null.
            supportBank.setRealName(mRealNameInfoDTO.getRealName() + "");
            // The ID number comes from the audit result, so this path never reads et_id_card.
            supportBank.setIdCardNum(mRealNameInfoDTO.getIdNumber());
            supportBank.setHasInputPayPassword(hasInputPwd);
            supportBank.setPwd(pwd);
            supportBank.setSupppotBankH5(supportBankH5);
            // 判断银行卡是否合法
            if (Luhn.luhn(et_card_no.getText().toString())) {
                PayUtils.bankCardIdentify(this, walletEntrance, supportBank, "0");
            } else {
                ToastUtil.show("卡号输入有误，请核对后重新输入");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. tv_check opens the current supportBankH5 value, which may
        // still be empty if the bank info has not loaded.
        int id = v.getId();
        if (id == R.id.tv_submit) {
            submit();
        } else if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.rl_real_name_detail) {
            // Explains the cardholder rule using a string resource shown in the reusable confirm
            // dialog.
            showConfirmContinueDialog(getResources().getString(R.string.ic_real_name_detail), "持卡人说明");
        } else if (id == R.id.tv_check) {
            WebViewActivity.start(this, supportBankH5);
        }
    }

    /**
     * Replaces every character except the last with '*'. For example, "abc" becomes "**c", while
     * null or "" are returned as they are.
     */
    private String formatName(String old) {
        if (old == null || old.equals("")) {
            return old;
        }
        int i = old.length();
        StringBuilder stringBuilder = new StringBuilder("");
        for (int j = 0; j < i - 1; j++) {
            stringBuilder.append('*');
        }
        stringBuilder.append(old.charAt(i - 1));
        return stringBuilder.toString();
    }
}
