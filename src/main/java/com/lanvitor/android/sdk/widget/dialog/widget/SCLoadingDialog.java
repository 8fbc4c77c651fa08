package com.lanvitor.android.sdk.widget.dialog.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvitor.android.sdk.widget.R;
import com.lanvitor.android.sdk.widget.dialog.widget.base.SCCBaseDialog;

/**
 * Spinner shown while work runs; only the code that showed it closes it.
 */
public class SCLoadingDialog extends SCCBaseDialog {

    public SCLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.widget_dialog_loading, null, false);
    }

    @Override
    public void setupView() {
    }
}
