package com.lanvitor.matador.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's dialogs; their buttons report to an OnClickListener together with the dialog.
 */
public class CheNiuDialog extends Dialog {

    public CheNiuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onClicked(CheNiuDialog dialog, View view);
    }
}
