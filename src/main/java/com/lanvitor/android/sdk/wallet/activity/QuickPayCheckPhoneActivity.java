/*
 * Verifies the phone number that the bank holds for a card chosen on an earlier screen. start
 * strips spaces from the card number and passes six extras, and onCreate closes the screen when
 * bank name, card number or channel code is missing. onCreate then loads the real-name audit
 * record, because the bankInfoCheck call on submit needs its name and ID number; if that load
 * fails, the screen closes. Text watchers and the agreement checkbox decide whether submit is
 * enabled. A successful check passes the returned bindNo and all the card data on to
 * QuickPaySendVCodeActivity, while a failure shows a confirm dialog.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.dialogs.BankPhoneInfoDialog;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.network.response_data.BankInfoCheckDTO;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class QuickPayCheckPhoneActivity extends BaseActivity implements View.OnClickListener {
    public EditText et_card_type;
    public EditText et_phone;
    public TextView tv_submit;
    public ImageView iv_phone_info, iv_clear;
    public LoadingDialog loadingDialog;
    public CheckBox cb_agree;
    public AuditInfo mRealNameInfoDTO;


    //intent keys
    public static final String KEY_BANK_NAME = "key_bank_name";
    /**
     * The card id may be empty; the add-card screen passes "" for a new card, and onCreate does
     * not require it.
     */
    public static final String KEY_BANK_CARD_ID = "key_bank_card_id";
    public static final String KEY_BANK_CARD_NO = "key_bank_card_no";
    public static final String KEY_CHANNEL_CODE = "key_channel_code";
    public static final String KEY_IS_NEW_BIND = "key_is_new_bind";

    public String mBankName;
    public String mBankCardId;
    public String mBankCardNo;
    public String mChannelCode;
    public boolean mIsNewBindCard;


    /**
     * bankCardNo must be non-null because its spaces are removed here, so the next screen always
     * gets the bare digits.
     */
    public static void start(Activity activity, String bankName, String bankCardId,
                             String bankCardNo, String channelCode, boolean isNewBindCard) {
        activity.startActivity(new Intent(activity, QuickPayCheckPhoneActivity.class)
                .putExtra(KEY_BANK_NAME, bankName)
                .putExtra(KEY_BANK_CARD_ID, bankCardId)
                .putExtra(KEY_BANK_CARD_NO, bankCardNo.replace(" ", ""))
                .putExtra(KEY_CHANNEL_CODE, channelCode)
                .putExtra(KEY_IS_NEW_BIND, isNewBindCard)
        );
    }

    private void initView() {
        // Shared by every submit; it can be cancelled, so the user can leave it while
        // bankInfoCheck is still pending.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        TextView title = (TextView) findViewById(R.id.carDetail_titleBar_Text);
        title.setText("验证手机号");
        et_card_type = (EditText) findViewById(R.id.et_card_type);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        iv_phone_info = (ImageView) findViewById(R.id.iv_phone_info);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        iv_phone_info.setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        cb_agree.setOnClickListener(this);
        // These watchers are attached before setBankData fills the card field, so its setText
        // already runs isValidForm and leaves submit disabled while the phone is empty.
        setTextWatcher(new EditText[]{et_card_type, et_phone});
        setBankData();
        // A second watcher on the phone field, separate from the validity one, switches between
        // the clear icon and the info icon.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                photoLayout();
            }
        });

    }

    /**
     * Submit needs a card description, a phone of more than 10 characters and the agreement
     * checked; "13800000000" (11 characters) passes. The length counts the raw text, while submit
     * sends the trimmed value.
     */
    private void isValidForm() {
        if (StringUtils.isEmpty(et_card_type.getText().toString()) || StringUtils.isEmpty(et_phone.getText().toString())
                || et_phone.getText().length() <= 10 || !cb_agree.isChecked()) {
            tv_submit.setEnabled(false);
        } else {
            tv_submit.setEnabled(true);
        }
    }

    /**
     * With text, the clear icon replaces the info icon; an empty field shows the info icon again.
     */
    private void photoLayout() {
        //控制手机输入框中的控件
        if (et_phone.getText().length() > 0) {
            iv_clear.setVisibility(View.VISIBLE);
            iv_phone_info.setVisibility(View.GONE);
        } else {
            iv_clear.setVisibility(View.GONE);
            iv_phone_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the bank name with the last four digits; "6222021234567890" gives "(7890)", while a
     * number of four digits or fewer shows empty parentheses.
     */
    private void setBankData() {
        String cardNoText = "";
        if (mBankCardNo.length() > 4) {
            cardNoText = mBankCardNo.substring(mBankCardNo.length() - 4);
        }
        String bankText = mBankName + " 借记卡 (" + cardNoText + ")";
        et_card_type.setText(bankText);
    }

    private void setTextWatcher(EditText[] editTexts) {
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * 银行预留手机号提示Dialog
     */
    private void showBankPhoneDialog() {
        // The dialog window fills the screen and is anchored to the bottom; when there is no
        // window, it is shown with default layout.
        BankPhoneInfoDialog bankPhoneDialog = new BankPhoneInfoDialog(QuickPayCheckPhoneActivity.this, R.style.dialog);
        Window widow = bankPhoneDialog.getWindow();
        if (widow != null) {
            WindowManager.LayoutParams params = widow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            widow.setAttributes(params);
        }
        bankPhoneDialog.show();
    }

    /**
     * Static, so any context can show a single-button message dialog that only closes itself.
     */
    public static void showConfimDialog(Context context, String msg) {
        final ConfirmDialog tipDialog = new ConfirmDialog(context);
        tipDialog.setMessage(msg);
        tipDialog.setLeftButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_reserved_phone);
        Intent intent = getIntent();
        mBankName = intent.getStringExtra(KEY_BANK_NAME);
        mBankCardId = intent.getStringExtra(KEY_BANK_CARD_ID);
        mBankCardNo = intent.getStringExtra(KEY_BANK_CARD_NO);
        mChannelCode = intent.getStringExtra(KEY_CHANNEL_CODE);
        mIsNewBindCard = intent.getBooleanExtra(KEY_IS_NEW_BIND, false);

        // These three values are required by setBankData and bankInfoCheck, so without them the
        // screen closes before any view is set up.
        if (TextUtils.isEmpty(mBankName) || TextUtils.isEmpty(mBankCardNo) || TextUtils.isEmpty(mChannelCode)) {
            finish();
            return;
        }
        initView();
        // The dialog covers the screen until the audit record arrives, since submit reads
        // mRealNameInfoDTO without a null check.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                // A reply without audit data, such as an HTTP error, is handled like a failure.
                if (response.body() == null || response.body().getData() == null) {
                    onFailure(call, null);
                    return;
                }
                // The dialog is dismissed only after the record is stored, and the failure path
                // closes the screen instead.
                mRealNameInfoDTO = response.body().getData();
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {
                dialog.dismiss();
                NetworkToastUtil.showMessage(t, "");
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // A rapid repeat click is ignored, but the form is re-evaluated so that a checkbox toggled
        // by that click still updates the button.
        if (CommonUtils.isFastDoubleClick(v)) {
            isValidForm();
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
        } else if (id == R.id.tv_submit) {
            loadingDialog.show();
            final String phoneNum = et_phone.getText().toString().trim();
            // Sends the bare card number together with the audited name and ID number, not values
            // typed on this screen, plus the trimmed phone and the channel code.
            ServiceAccessor.getWalletSpayService().bankInfoCheck(mBankCardNo, mRealNameInfoDTO.getRealName()
                    , phoneNum, mRealNameInfoDTO.getIdNumber(), mChannelCode).enqueue(new AbsCallback<BankInfoCheckDTO>() {
                @Override
                public void onResponse(Call<StdResponse<BankInfoCheckDTO>> call, Response<StdResponse<BankInfoCheckDTO>> response) {
                    super.onResponse(call, response);
                    loadingDialog.dismiss();
                    // bindNo from the check response identifies the pending binding for the
                    // verification code screen.
                    final String bindCardNo = response.body().getData().bindNo;
                    // Hands on everything gathered so far, including the new-bind flag and card id
                    // from the previous screen.
                    QuickPaySendVCodeActivity.start(QuickPayCheckPhoneActivity.this, new QuickPaySendVCodeActivity.Params(
                            mBankCardNo, mChannelCode, bindCardNo, phoneNum, mRealNameInfoDTO.getRealName(), mRealNameInfoDTO.getIdNumber(),
                            mIsNewBindCard, mBankCardId));
                }

                @Override
                public void onFailure(Call<StdResponse<BankInfoCheckDTO>> call, Throwable t) {
                    loadingDialog.dismiss();
                    // The error text comes from the throwable, and the user stays here to correct
                    // the phone number.
                    showConfimDialog(QuickPayCheckPhoneActivity.this, NetworkToastUtil.getMessage(t, ""));
                }
            });
        } else if (id == R.id.tv_agreement) {
            WebViewActivity.start(QuickPayCheckPhoneActivity.this, Constant.URL_WALLET_AGREEMENT);
        } else if (id == R.id.cb_agree) {
            // Clicking the checkbox has already toggled it, so the form is checked again right
            // away.
            isValidForm();
        } else if (id == R.id.iv_phone_info) {
            showBankPhoneDialog();
        } else if (id == R.id.iv_clear) {
            // Clearing the text fires both phone watchers, which disables submit and brings back
            // the info icon.
            et_phone.setText("");
        }
    }
}
