/*
 * Serializable wallet summary made of feature flags, a card count, balances held as strings,
 * notice text and a list of entry items. has_pwd is a boxed Boolean so it can be null, and items
 * starts as an empty list when built through the constructor.
 */
package com.lanvitor.android.sdk.wallet.network.response_data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class MyWalletInfoDTO implements Serializable {

    public boolean openRecharge;

    public boolean openWithdraw;

    public int bank_card_count;

    public Boolean has_pwd;

    public List<Item> items = new ArrayList<>();

    public String real_frozen_amount;

    public String notify_message;

    public String total_balance;

    public String pending_balance;

    public String cash_balance;

    public String available_balance;

    public String notify_url;

    public static class Item implements Serializable {
        public String icon;
        public String title;
        public String subtitle;
        public String protocol;
    }

}
