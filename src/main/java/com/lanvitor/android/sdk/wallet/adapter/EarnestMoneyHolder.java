/*
 * Binds one earnest-money item to its row, showing the account name, the available and frozen
 * balances, and up to three actions. View details opens the transaction record for the item's
 * account code. Recharge opens a "payment"/"open" route with the item's business and account
 * codes. Withdraw hands the item to the adapter's callback. The recharge and withdraw buttons
 * appear only when the item's matching flag is true.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.activity.TransRecordActivity;
import com.lanvitor.android.sdk.wallet.network.response_data.EarnestMoneyList;

/**
 * Description: 保证金列表项 holder
 */
public class EarnestMoneyHolder extends BaseRecyclerViewAdapter.BaseRecyclerViewHolder<EarnestMoneyList.EarnestMoneyItem> {

    public final TextView earnestMoneyName;

    public final TextView remainingAmount;
    public final TextView frozenAmount;

    public final View viewDetails;

    public final View recharge;
    public final View withdraw;

    public EarnestMoneyHolder(View itemView) {
        super(itemView);

        earnestMoneyName = itemView.findViewById(R.id.earnest_money_name);

        remainingAmount = itemView.findViewById(R.id.remaining_amount);
        frozenAmount = itemView.findViewById(R.id.frozen_amount);

        viewDetails = itemView.findViewById(R.id.view_details);

        recharge = itemView.findViewById(R.id.recharge);
        withdraw = itemView.findViewById(R.id.withdraw);
    }

    @Override
    public void onBind(final EarnestMoneyList.EarnestMoneyItem item, BaseRecyclerViewAdapter baseAdapter) {
        // The cast requires that this holder is bound only by an EarnestMoneyAdapter; any other
        // adapter would throw ClassCastException here.
        final EarnestMoneyAdapter adapter = (EarnestMoneyAdapter) baseAdapter;

        earnestMoneyName.setText(item.accountName);

        // The balances are inserted as given through %s with no number formatting, so a value of
        // "100.00" appears unchanged between the label and the currency unit.
        remainingAmount.setText(String.format("余留金额：%s元", item.availableBalance));
        frozenAmount.setText(String.format("冻结金额：%s元", item.frozenBalance));

        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransRecordActivity.startEarnestMoneyRecord(v.getContext(), item.accountCode);
            }
        });

        // Listeners are set again on every bind so that a recycled holder acts on its current
        // item. A hidden button keeps its old listener, but it is gone and cannot be tapped.
        if (item.showRecharge) {
            recharge.setVisibility(View.VISIBLE);
            recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route receives the item's codes as named parameters, along with a fixed
                    // recharge type.
                    IntellijCall.create("payment", "open")
                            .put("businessCode", item.businessCode)
                            .put("accountCode", item.accountCode)
                            .put("rechargeType", "202")
                            .call(v.getContext());
                }
            });
        } else {
            recharge.setVisibility(View.GONE);
        }

        if (item.showWithdraw) {
            withdraw.setVisibility(View.VISIBLE);
            withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.withdrawCallback.withdraw(item);
                }
            });
        } else {
            withdraw.setVisibility(View.GONE);
        }
    }
}
