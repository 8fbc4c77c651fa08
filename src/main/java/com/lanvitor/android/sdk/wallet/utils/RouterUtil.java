/*
 * Route targets for the card list and for adding a card. Each one first records
 * WALLET_MY_BANK_CARD under the wallet entrance key in the kept settings and then starts its page.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.sdk.wallet.activity.AddBankCardActivity;
import com.lanvitor.android.sdk.wallet.activity.MyBankCardListActivity;

/** Targets of the routes bankcardList and kSccPayAddBankCard. */
public class RouterUtil {

    public static class MyBankCardListRouter {
        /** The business (company) account's card list. */
        public static void openCompany(Context context) {
            // Written before the page opens, so any read of this key during the flow sees the
            // card-list entrance.
            SharedPreferencesUtils.setParam(context, "KEY_WALLET_ENTRANCE_AND_PAY", "WALLET_MY_BANK_CARD");
            // The meaning of the true argument lies in MyBankCardListActivity.open.
            MyBankCardListActivity.open(context, true);
        }
    }

    public static class ccPayAddBankCardRouter {
        /** Added from the card pages: the flow ends in the card list. */
        public static void open(Context context) {
            SharedPreferencesUtils.setParam(context, "KEY_WALLET_ENTRANCE_AND_PAY", "WALLET_MY_BANK_CARD");
            Intent intent = new Intent(context, AddBankCardActivity.class);
            // Non-Activity contexts need NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public static void openPresent(Context context) {
            // Same as open.
            open(context);
        }
    }
}
