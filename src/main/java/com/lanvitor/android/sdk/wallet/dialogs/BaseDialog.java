/*
 * Plain Dialog subclass that the wallet dialogs extend; both constructors only pass their
 * arguments on to Dialog.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
