/*
 * Opens TransRecordActivity with a bill type and an account code as extras, from any Context.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.sdk.wallet.activity.TransRecordActivity;

/** Target of the route billList: the bills of one type (and margin account). */
public class OpenBillList {

    public static void open(Context context, Integer billType, String accountCode) {
        Intent intent = new Intent(context, TransRecordActivity.class);
        // A null billType is sent as 0, so the activity always receives an int extra.
        intent.putExtra("billType", billType == null ? 0 : billType);
        intent.putExtra("accountCode", accountCode);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and single-top
        // avoids stacking a second copy on one already on top.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPresent(Context context, Integer billType, String accountCode) {
        // Same as open; there is no separate presentation here.
        open(context, billType, accountCode);
    }
}
