/*
 * Shows a withdrawal confirmation: the bank card, the amount, the arrival time, a notice text and,
 * when the withdrawal carries a fee, the fee and the amount received. initView reads every value
 * from the launching intent's extras, fills the labels, and registers this activity as the click
 * listener for the cancel and submit buttons. Both buttons end the screen the same way, with
 * RESULT_OK, so the caller gets the same result whichever one is pressed.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.api.model.WithdrawFee;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;

public class WithdrawConfrimActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra keys the caller uses to pass data. The fee and the card are read as Serializable
     * objects, and the rest as strings.
     */
    public static final String KEY_WITHDRAW_FEE = "KEY_WITHDRAW_FEE";
    public static final String KEY_BANK_DATA = "KEY_BANK_DATA";
    public static final String KEY_WITHDRAW_AMOUNT = "KEY_WITHDRAW_AMOUNT";
    public static final String KEY_RESULT_INFO = "KEY_RESULT_INFO";
    public static final String KEY_TO_ACCOUT_TIME = "KEY_TO_ACCOUT_TIME";
    public static final String KEY_SUCCESS_TIP = "KEY_SUCCESS_TIP";

    public WithdrawFee withdrawFee;
    public BankCard bankCard;
    public String withdrawAmount;
    public String resultInfo;
    public String toAccountTime;

    public TextView tv_bank_info;
    public TextView tv_withdraw_amount;  //提现金额
    public TextView tv_to_account_time;
    public TextView tv_impt_info;
    public TextView tv_fee;
    public TextView tv_real_arrive_amount;
    public TextView tv_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_withdraw_confrim);

        initView();
    }


    private void initView() {
        withdrawFee = (WithdrawFee) getIntent().getSerializableExtra(KEY_WITHDRAW_FEE);
        bankCard = (BankCard)getIntent().getSerializableExtra(KEY_BANK_DATA);
        withdrawAmount = getIntent().getStringExtra(KEY_WITHDRAW_AMOUNT);
        resultInfo = getIntent().getStringExtra(KEY_RESULT_INFO);
        toAccountTime = getIntent().getStringExtra(KEY_TO_ACCOUT_TIME);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_bank_info = (TextView) findViewById(R.id.tv_bank_info);
        tv_withdraw_amount = (TextView) findViewById(R.id.tv_withdraw_amount);
        tv_to_account_time = (TextView) findViewById(R.id.tv_to_account_time);
        tv_impt_info = (TextView) findViewById(R.id.tv_impt_info);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_real_arrive_amount = (TextView) findViewById(R.id.tv_real_arrive_amount);

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        setBankData(bankCard, withdrawAmount);
        // setFee leaves every fee label untouched when no fee object was passed.
        setFee(withdrawFee);
        tv_to_account_time.setText("" + toAccountTime);
        tv_time.setText(getIntent().getStringExtra(KEY_SUCCESS_TIP));
        // Literal backslash-n pairs in the notice text become real line breaks. For example, the
        // characters a\nb show as two lines.
        tv_impt_info.setText("" + resultInfo.replace("\\n", "\n"));
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Repeated fast taps are ignored, so the result is set and finish is called only once.
        if(CommonUtils.isFastDoubleClick(view)) {
            return;
        }

        if (id == R.id.iv_cancel) {   //取消
            moveToWalletActivity();
        } else if (id == R.id.tv_submit) {  //提交
            moveToWalletActivity();
        }
    }

    private void moveToWalletActivity() {
        setResult(RESULT_OK);
        finish();
    }


    private void setBankData(BankCard bankCard, String money) {
        // Shows the bank name followed by the last four characters of the card number. For
        // example, 6222001234 gives 1234.
        tv_bank_info.setText(bankCard.getBankName() + " 尾号" + bankCard.getCardNo().substring(bankCard.getCardNo().length() - 4));
    }


    private void setFee(WithdrawFee fee) {
        if (fee != null) {
            tv_withdraw_amount.setText("￥ " + fee.getInputAmount());
            //是否收费
            String type = fee.getCodeType();
            boolean isHasFee = false;
            // Only the code types T0 and D0 count as charging a fee. For any other type, or null,
            // the fee row keeps the visibility set in the layout and its labels stay unset.
            if (TextUtils.equals(type, "T0") || TextUtils.equals(type, "D0")) {
                isHasFee = true;
            }

            if (isHasFee) {
                findViewById(R.id.ll_has_fee).setVisibility(View.VISIBLE);
                tv_fee.setText("￥ " + fee.getFee());
                tv_real_arrive_amount.setText("￥ " + fee.getCalculateAmount());
            }
        }
    }
}
