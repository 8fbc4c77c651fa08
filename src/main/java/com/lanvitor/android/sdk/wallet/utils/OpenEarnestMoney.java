/*
 * Starts EarnestMoneyActivity from any Context; openPresent opens the same screen.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.sdk.wallet.activity.EarnestMoneyActivity;

public class OpenEarnestMoney {

    public static void open(Context context) {
        Intent intent = new Intent(context, EarnestMoneyActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        // SINGLE_TOP reuses the screen if it is already on top.
        if (!(context instanceof Activity)) {
            //noinspection WrongConstant
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPresent(Context context) {
        open(context);
    }
}
