/*
 * Static helpers that start the code-verification screen and the phone-binding screen with
 * explicit Intents from the given Context.
 */
package com.lanvitor.matador.login.router;

import android.content.Context;
import android.content.Intent;

import com.lanvitor.matador.login.BindByPhoneActivity;
import com.lanvitor.matador.login.VerifyByCodeActivity;

public class LoginRouter {

    public static void goInoutMsgCode(Context context, int mCallbackId, String phone) {
        Intent intent = new Intent(context, VerifyByCodeActivity.class);
        // The number travels under the extra key "phone", which the receiving screen has to use to
        // read it.
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void goBinPhoneCode(Context context, int mCallbackId) {
        // No extras are added, so the bind screen starts without a phone number.
        Intent intent = new Intent(context, BindByPhoneActivity.class);
        context.startActivity(intent);
    }
}
