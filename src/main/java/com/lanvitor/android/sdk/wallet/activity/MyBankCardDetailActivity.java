/*
 * Shows one bank card handed over in the launching Intent and lets the user delete it. onCreate
 * reads the BankCard extra before initView, because initView reads the bank name and card number
 * from it. Tapping delete opens a password prompt through PasswordHelper, and its success callback
 * passes the returned string to doDelete. doDelete shows a loading dialog and calls deleteBankCard
 * with that string and the card id, then closes the screen on success or stays open on failure.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

/**
 * 用于展示银行卡详情的 Activity
 */
public class MyBankCardDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which a launcher, such as MyBankCardListActivity.onCardItemClick, puts the
     * BankCard.
     */
    public static final String KEY_BANK_CARD = "BANK_CARD";
    public final String TAG = MyBankCardDetailActivity.class.getSimpleName();
    public BankCard bankCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_my_bank_card_detail);
        // Must run before initView, which dereferences bankCard; a launch without this extra
        // leaves it null and initView would throw.
        bankCard = (BankCard) getIntent().getSerializableExtra(KEY_BANK_CARD);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);

        TextView tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        TextView tvCardNo = (TextView) findViewById(R.id.tv_card_no);

        // The label is the bank name plus a fixed debit-card suffix; the card number layout is
        // left to StringUtils.formatBankCardNo.
        tvBankName.setText(bankCard.getBankName() + " 借记卡");
        tvCardNo.setText(StringUtils.formatBankCardNo(bankCard.getCardNo()));
    }

    @Override
    public void onClick(View v) {
        // Clicks for which CommonUtils.isFastDoubleClick returns true are dropped before any
        // action.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.tv_delete) {
            // Deletion starts only from the verify-success callback, so no request is sent until
            // the password step reports success; the callback's string is passed to doDelete
            // unchanged.
            PasswordHelper.showInputPassWord(findViewById(android.R.id.content), R.string.delete_bank_card,
                    R.string.input_pay_password_auth_info, new PasswordHelper.VerifyPwdAdapter() {
                        @Override
                        public void onVerifyCurrentPwdSuccess(String rsaStr) {
                            doDelete(rsaStr);
                        }
                    });
        }
    }

    private void doDelete(String password) {
        // The dialog is created per request and dismissed in both callbacks, so it cannot stay on
        // screen after the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.deleting));
        loadingDialog.show();
        MobilePayResClient.getInstance().deleteBankCard(this, password, bankCard.getId(), new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onSuccess(final Response response) {
                ToastUtil.show(getString(R.string.delete_success));
                loadingDialog.dismiss();
                // Finishing returns to the list screen, whose onResume refreshes the cards so the
                // deleted one drops out.
                finish();
            }

            @Override
            public void onFailure(final Response response, final Throwable t) {
                // The screen stays open on failure so the user can try again; null is passed where
                // the list screen passes R.string.load_failed.
                NetworkToastUtil.showResponseMessage(response, t, null);
                loadingDialog.dismiss();
            }
        });
    }
}
