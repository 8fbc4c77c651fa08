/*
 * Builds earnest-money list rows from their item layout. It stores the user-type flag and the
 * withdraw callback, which each EarnestMoneyHolder reaches by casting the adapter passed to
 * onBind.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.network.response_data.EarnestMoneyList;

/**
 * Description: 保证金列表适配器
 */
public class EarnestMoneyAdapter extends BaseRecyclerViewAdapter<EarnestMoneyList.EarnestMoneyItem, EarnestMoneyHolder> {

    public final boolean isEnterpriseUser;

    @NonNull
    public final WithdrawCallback withdrawCallback;

    /**
     * Called by a row's withdraw button with that row's item, so the screen that owns the adapter
     * carries out the withdrawal.
     */
    public interface WithdrawCallback {
        void withdraw(EarnestMoneyList.EarnestMoneyItem item);
    }

    public EarnestMoneyAdapter(boolean isEnterpriseUser, @NonNull WithdrawCallback callback) {
        this.isEnterpriseUser = isEnterpriseUser;
        withdrawCallback = callback;
    }

    @Override
    public EarnestMoneyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EarnestMoneyHolder(inflateView(parent, R.layout.walletsdk_item_earnest_money));
    }
}
