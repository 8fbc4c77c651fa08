/*
 * Bottom-aligned logout confirmation dialog. The owner sets the confirm action with withConfirm
 * before showing it. onCreate sizes and places the window, binds the two buttons, and sends each
 * tap either to dismissal or to that listener.
 */
package com.lanvitor.matador.home.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvitor.matador.common.CheNiuDialog;
import com.lanvitor.matador.home.R;

public class LogoutConfirmDialog extends CheNiuDialog {

    public CheNiuDialog.OnClickListener confirmListener;
    public View confirmButton;
    public View cancelButton;

    public LogoutConfirmDialog(Context context) {
        super(context, R.style.Common_Dialog_NoBackground);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero decor padding together with MATCH_PARENT width lets the content span the full
        // screen width at the bottom.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(layoutParams);
        }

        // The window attributes are set first, and the buttons can be looked up only after this
        // layout is inflated.
        setContentView(R.layout.dialog_logout_confirm);
        confirmButton = findViewById(R.id.dialog_logout_confirm_confirm);
        cancelButton = findViewById(R.id.dialog_logout_confirm_cancel);

        cancelButton.setOnClickListener(v -> dismiss());
        // With a listener set, the dialog stays open, so the listener must call dismiss itself, as
        // SettingActivity's listener does.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener == null) {
                dismiss();
                return;
            }
            confirmListener.onClicked(this, v);
        });
    }


    /**
     * Returns this for chaining. The listener is read at click time, so it can be set any time
     * before the tap.
     */
    public LogoutConfirmDialog withConfirm(CheNiuDialog.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

}
