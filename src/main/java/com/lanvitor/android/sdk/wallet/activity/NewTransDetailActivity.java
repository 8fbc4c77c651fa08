/*
 * Shows one transaction record passed in the intent as a Bill. The title, amount, serial number
 * and both times are always set, and the transaction status picks the title color and icon. The
 * fee, order number, business type and funding source rows are made visible only when their values
 * are not blank. The cancel button closes the page.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.model.Bill;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

/**
 * 交易详情页面
 */
public class NewTransDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The caller must put a serializable Bill under this key. initView reads the Bill directly, so
     * the extra has to be present.
     */
    public final static String KEY_TRANS_RECORD = "TRANS_RECORD";

    public Bill bill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_trans_detail);
        bill = (Bill) getIntent().getSerializableExtra(KEY_TRANS_RECORD);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_state)).setText(bill.getRecordDetailTitle());
        // Status "3" is also shown as in progress. Any other value keeps the layout's default
        // color and icon.
        ImageView iv_icon = ((ImageView) findViewById(R.id.iv_icon));

        //状态 1 成功， 0 进行中 2 失败
        if ("1".equals(bill.getTransactionStatus())) {
            ((TextView) findViewById(R.id.tv_state)).setTextColor(ContextCompat.getColor(this, R.color.text_green));
            iv_icon.setImageResource(R.drawable.ic_trade_detail_success);
        } else if ("2".equals(bill.getTransactionStatus())) {
            ((TextView) findViewById(R.id.tv_state)).setTextColor(ContextCompat.getColor(this, R.color.red));
            iv_icon.setImageResource(R.drawable.ic_trade_detail_fail);
        } else if ("0".equals(bill.getTransactionStatus()) || "3".equals(bill.getTransactionStatus())) {
            ((TextView) findViewById(R.id.tv_state)).setTextColor(ContextCompat.getColor(this, R.color.text_light_blue));
            iv_icon.setImageResource(R.drawable.ic_trade_detail_progress);
        }
        ((TextView) findViewById(R.id.tv_amount)).setText(bill.getTransactionMoney());

        // Each optional row is made visible and filled only when its value is non-blank.
        if (!StringUtils.isBlank(bill.getRecordDetailTitleSfee())) {
            findViewById(R.id.rl_fee).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_fee)).setText(bill.getRecordDetailTitleSfee());
        }
        if (!StringUtils.isBlank(bill.getRecordNumber())) {
            findViewById(R.id.rl_order_code).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_order_code)).setText(bill.getRecordNumber());
        }
        if (!StringUtils.isBlank(bill.getBusinessType())) {
            findViewById(R.id.rl_bussiness_type).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_bussiness_type)).setText(bill.getBusinessType());
        }
        ((TextView) findViewById(R.id.tv_order_id)).setText(bill.getSerialNumber());
        if (!StringUtils.isBlank(bill.getFundingSources())) {
            findViewById(R.id.rl_captial_channel).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_captial_channel)).setText(bill.getFundingSources());
        }

        ((TextView) findViewById(R.id.tv_create_time)).setText(bill.getRecordCreatTime());
        ((TextView) findViewById(R.id.tv_update_time)).setText(bill.getRecordUpdateTime());

        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeat taps in quick succession are ignored.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        }
    }
}
