/*
 * An untitled dialog that cannot be cancelled and shows only an indeterminate ProgressBar on a
 * transparent window.
 */
package com.lanvitor.android.jarvis.webview.core.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 离线包准备中的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps do not close it, so the code that shows it must also
        // dismiss it.
        setCancelable(false);
    }
}
