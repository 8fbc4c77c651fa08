package com.lanvitor.android.sdk.fcprompt.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** A short prompt; duration is Toast's, yOffset lifts it from the centre. */
public class FCToast {
    public static void toast(Context context, String text, int duration, int yOffset) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }
}
