/*
 * Reply model of the margin accounts: a list of items, each with codes, yuan balances held as
 * strings, and flags for showing recharge and withdraw.
 */
package com.lanvitor.android.sdk.wallet.network.response_data;

import java.util.List;

/** wallet/margin/info.json: the margin accounts. */
public class EarnestMoneyList {
    public List<EarnestMoneyItem> items;

    public static class EarnestMoneyItem {
        public String accountCode, accountName, businessCode;
        /** Yuan. */
        public String availableBalance, frozenBalance;
        public boolean showRecharge, showWithdraw;
    }
}
