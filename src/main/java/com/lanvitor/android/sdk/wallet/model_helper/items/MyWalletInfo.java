/*
 * Snapshot of the wallet's card count, balances and notice, with money amounts converted to cents
 * by MoneyUtil. One constructor maps the DTO and the other builds the all-zero DEFAULT.
 * mWalletType is the only field that can change; both constructors set it to TYPE_WITNESS, and
 * setWalletType changes which amount getBalance reports.
 */
package com.lanvitor.android.sdk.wallet.model_helper.items;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.wallet.network.response_data.MyWalletInfoDTO;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MyWalletInfo implements Serializable {
    public static final String TYPE_INNER="inner";
    public static final String TYPE_WITNESS="witness";
    public String mWalletType="witness";
    /**
     * A single shared instance, so calling setWalletType on it changes the type for every holder
     * of DEFAULT.
     */
    public static final MyWalletInfo DEFAULT = new MyWalletInfo();
    public final int mBankCardCount;
    public final long mTotalBalance;
    public final long mAvailableBalance;
    public final long mPendingBalance;
    public final long mFrozenAmount;
    public final long mBalance;
    public final boolean mHasPassword;
    public final String mNotifyMessage;
    public final String mNotifyUrl;
    public final List<MyWalletInfoDTO.Item> mItems;
    public final boolean openRecharge;
    public final boolean openWithdraw;
    public MyWalletInfo(MyWalletInfoDTO dto) {
        // A negative count from the server is clamped, so -3 becomes 0.
        mBankCardCount = Math.max(0, dto.bank_card_count);
        mTotalBalance = MoneyUtil.toCent(dto.total_balance);
        mAvailableBalance = MoneyUtil.toCent(dto.available_balance);
        mPendingBalance = MoneyUtil.toCent(dto.pending_balance);
        mFrozenAmount = MoneyUtil.toCent(dto.real_frozen_amount);
        mBalance = MoneyUtil.toCent(dto.cash_balance);
        mHasPassword = dto.has_pwd;
        openWithdraw= dto.openWithdraw;
        openRecharge= dto.openRecharge;
        mNotifyMessage = StringUtils.trim(dto.notify_message);
        mNotifyUrl = StringUtils.trim(dto.notify_url);
        // The DTO's list is kept as the same reference; a missing list becomes a new empty list.
        List<MyWalletInfoDTO.Item> tmpItems = dto.items;
        if (tmpItems != null) {
            mItems = tmpItems;
        } else {
            mItems = new ArrayList<>();
        }
        mWalletType=TYPE_WITNESS;
    }

    public MyWalletInfo() {
        mBankCardCount = 0;
        mTotalBalance = 0;
        mAvailableBalance = 0;
        mPendingBalance = 0;
        mFrozenAmount = 0;
        mBalance = 0;
        mHasPassword = false;
        openRecharge =false;
        openWithdraw=false;
        mNotifyMessage = "";
        mNotifyUrl = "";
        mItems = new ArrayList<>();
        mWalletType=TYPE_WITNESS;
    }

    /**
     * @return 银行卡数量
     */
    public int getBankCardCount() {
        return mBankCardCount;
    }

    /**
     * @return 总金额（单位：分）
     */
    public long getTotalBalance() {
        return mTotalBalance;
    }

    /**
     * @return 可用金额（单位：分）
     */
    public long getAvailableBalance() {
        return mAvailableBalance;
    }

    /**
     * @return 未支付金额（单位：分）
     */
    public long getPendingBalance() {
        return mPendingBalance;
    }

    /**
     * @return 提现中金额（单位：分）
     */
    public long getFrozenAmount() {
        return mFrozenAmount;
    }

    /**
     * @return 现金余额（单位：分）
     */
    public long getBalance() {
        // TYPE_INNER reports the available balance; TYPE_WITNESS and any other non-null type
        // report the cash balance.
        switch (mWalletType){
            case TYPE_INNER:
                return mAvailableBalance;
            case TYPE_WITNESS:
                return mBalance;
            default:
                return mBalance;
        }
    }

    public void setWalletType(String walletType) {
        this.mWalletType =walletType;
    }

    public boolean isHasPassword() {
        return mHasPassword;
    }

    @NonNull
    public String getNotifyMessage() {
        return mNotifyMessage;
    }

    @NonNull
    public String getNotifyUrl() {
        return mNotifyUrl;
    }

}
