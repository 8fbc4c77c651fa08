package com.lanvitor.android.sdk.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitor.android.sdk.widget.R;

/**
 * The app's toast: a text, optionally under an icon, in the middle of the screen.
 */
public class SCToast {

    public static void toast(Context context, String text, int duration) {
        toast(context, "", text, duration);
    }

    /**
     * @param icon     name of a drawable {@code widget_toast_icon_<icon>}; empty for none
     * @param duration {@link Toast#LENGTH_SHORT}/{@link Toast#LENGTH_LONG}, or milliseconds:
     *                 above 2000 (a short toast's time) gives a long toast
     */
    public static void toast(Context context, String icon, String text, int duration) {
        Context app = context.getApplicationContext();
        View view = LayoutInflater.from(app).inflate(R.layout.widget_toast, null);
        ImageView ivIcon = view.findViewById(R.id.iv_toast_icon);
        int iconId = TextUtils.isEmpty(icon) ? 0
                : app.getResources().getIdentifier("widget_toast_icon_" + icon, "drawable", app.getPackageName());
        if (iconId != 0) {
            ivIcon.setImageResource(iconId);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        TextView tvText = view.findViewById(R.id.tv_toast_text);
        tvText.setText(text);
        tvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Route wirelessToast/open. Without text the toast shows only when qrcodeText asks for its
     * icon alone.
     */
    public static void open(Context context, String icon, String text, int duration, boolean qrcodeText) {
        if (TextUtils.isEmpty(text) && !qrcodeText) {
            return;
        }
        toast(context, icon, text, duration);
    }
}
