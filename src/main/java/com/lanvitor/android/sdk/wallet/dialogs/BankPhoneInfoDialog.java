/*
 * Builds a dialog in code: a white vertical layout with an explanatory text and a close label,
 * where tapping the label dismisses the dialog. The theme id goes straight to the base Dialog.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Explains the reserved phone number; a tap closes it. */
public class BankPhoneInfoDialog extends BaseDialog {

    public BankPhoneInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        TextView text = new TextView(context);
        // Padding is in pixels, not dp, so its on-screen size varies with screen density.
        text.setPadding(40, 40, 40, 40);
        text.setText("银行预留手机号是您在办理该银行卡时所填写的手机号码。如忘记或已停用，请联系银行客服处理。");
        TextView close = new TextView(context);
        close.setPadding(40, 20, 40, 40);
        close.setText("知道了");
        close.setOnClickListener(v -> dismiss());
        root.addView(text);
        root.addView(close);
        setContentView(root);
    }
}
