/*
 * Shows a transaction-record screen: a title bar with cancel and filter buttons above a
 * NewTransRecordFragment that holds the list. The launching intent's billType and accountCode are
 * read once in initView and handed to the fragment as arguments. A filter popup, built on first
 * use, later narrows the list by passing the chosen option's value to the fragment's switchType.
 * The filter button's text follows the popup: it changes when the popup opens and is put back by
 * the dismiss listener.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.widgets.fullScreenSelector.model.Option;
import com.lanvitor.android.sdk.wallet.dialogs.BillFilterPopWindow;
import com.lanvitor.android.sdk.wallet.fragment.NewTransRecordFragment;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;

public class TransRecordActivity extends BaseActivity implements View.OnClickListener {

    public View tv_cancel;
    public TextView tv_filter;
    public LinearLayout ll_title;

    public TextView bill_state_info;
    /**
     * Created lazily by showBillFilter and then kept, so its listeners and current selection
     * survive between openings.
     */
    public BillFilterPopWindow billFilterPopWindow;
    public NewTransRecordFragment mNewTransRecordFragment;

    /**
     * Passes billType 1 with the account code; callers that start this activity with a bare
     * intent, as WalletActivity does, get billType 0 and a null accountCode instead.
     */
    public static void startEarnestMoneyRecord(Context context, String accountCode) {
        Intent intent = new Intent(context, TransRecordActivity.class);
        intent.putExtra("billType", 1);
        intent.putExtra("accountCode", accountCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_trans_record);
        initView();
    }

    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        bill_state_info = (TextView) findViewById(R.id.bill_state_info);

        tv_cancel.setOnClickListener(this);
        tv_filter.setOnClickListener(this);

        Intent intent = getIntent();
        int billType = intent.getIntExtra("billType", 0);
        String accountCode = intent.getStringExtra("accountCode");

        // Looks for an existing fragment first because after recreation the fragment manager
        // restores the old one into this container; adding another would stack two lists.
        mNewTransRecordFragment = (NewTransRecordFragment) getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        if (mNewTransRecordFragment == null) {
            mNewTransRecordFragment = new NewTransRecordFragment();
            mNewTransRecordFragment.setArguments(NewTransRecordFragment.createEarnestMoneyArguments(billType, accountCode));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.realtabcontent, mNewTransRecordFragment)
                    .commitAllowingStateLoss();
        }
        // 没有filter
        tv_filter.setVisibility(billType == 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that CommonUtils judges too close to the first, so one gesture cannot
        // open and close the popup.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_filter) {
            // Works as a toggle: a tap opens the popup when none exists yet or it is hidden, and
            // otherwise closes it through cancleWindow.
            if (null == billFilterPopWindow || !billFilterPopWindow.isShowing())
                showBillFilter();
            else
                billFilterPopWindow.cancleWindow();
        }
    }

    private void showBillFilter() {
        if (null == billFilterPopWindow) {
            billFilterPopWindow = new BillFilterPopWindow(TransRecordActivity.this);
            billFilterPopWindow.setDefaultSelect(0);
            billFilterPopWindow.setOnSelectListener(new BillFilterPopWindow.OnSelectListener() {
                @Override
                public void onSelect(Option option) {
                    String transRecord = getResources().getString(R.string.walletsdk_trans_record);
                    // Option value "0" shows only the plain record title; any other value puts the
                    // option's label in front, e.g. label X gives X followed by the title.
                    bill_state_info.setText(!option.getValue().equals("0") ? option.getLabel() + transRecord : transRecord);
                    mNewTransRecordFragment.switchType(option.getValue());
                }
            });
            billFilterPopWindow.setOnDismissListener(new BillFilterPopWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tv_filter.setText(getResources().getString(R.string.filter));
                }
            });
        }
        // Runs on every opening, not just the first; the dismiss listener registered above
        // restores the filter text.
        tv_filter.setText(getResources().getString(R.string.pack_up));
        billFilterPopWindow.showAsDropDown(ll_title);
    }
}
