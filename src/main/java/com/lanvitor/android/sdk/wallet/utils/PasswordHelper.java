/*
 * Builds and shows the payment-password popups: entering the current password, setting a first
 * password, and changing it either directly or after verifying the old one. Results flow back
 * through VerifyPwdAdapter or OnResultListener, and set or change requests go through
 * MobilePayResClient. The static windowStack links the two-step change flow. The old-password
 * popup is pushed once it verifies, the new-password popup is pushed when shown, and dismissing a
 * set or change popup that has a dismiss listener pops and closes every window on the stack.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.annotation.StringRes;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.dialogs.PayPasswordListener;
import com.lanvitor.android.sdk.wallet.dialogs.PayPasswordPopWindow;
import com.lanvitor.android.sdk.wallet.dialogs.PayPasswordSetPopWindow;
import com.lanvitor.android.utils.ToastUtil;

import java.util.Stack;

/**
 * 支付密码就一些辅助助手类
 */
public class PasswordHelper {
    /**
     * Within this class it is emptied only by the dismiss listeners in showSetPassWord and
     * showModifyPassWord, which drain it completely. A non-empty stack when showModifyPassWord
     * runs marks that popup as having a previous page.
     */
    public static final Stack<PopupWindow> windowStack = new Stack<PopupWindow>();

    /**
     * Uses the default title and prompt. On successful verification the popup closes before the
     * adapter receives the password.
     */
    public static void showInputPassWord(View panent, final VerifyPwdAdapter verifyPwdAdapter) {
        final PayPasswordPopWindow payPasswordPopWindow = new PayPasswordPopWindow(panent);
        payPasswordPopWindow.setTitle(R.string.input_pay_password);
        payPasswordPopWindow.setPromptInfo(R.string.input_pay_password_info);
        payPasswordPopWindow.setOnPayPasswordListener(new PayPasswordListener() {
            @Override
            public void onVerifyPasswordSuccess(String pwd) {
                payPasswordPopWindow.dismiss();
                if (verifyPwdAdapter != null) verifyPwdAdapter.onVerifyCurrentPwdSuccess(pwd);
            }
        });
        payPasswordPopWindow.show();
    }

    /**
     * Like the two-argument version, but a negative title or prompt (for example -1) falls back to
     * the default string. Here the adapter is called before the popup is dismissed.
     */
    public static void showInputPassWord(View panent, @StringRes int title, @StringRes int prompt, final VerifyPwdAdapter verifyPwdAdapter) {
        final PayPasswordPopWindow payPasswordPopWindow = new PayPasswordPopWindow(panent);

        if (title < 0){
            title = R.string.input_pay_password;
        }
        if (prompt < 0){
            prompt = R.string.input_pay_password_info;
        }
        payPasswordPopWindow.setTitle(title);
        payPasswordPopWindow.setPromptInfo(prompt);
        payPasswordPopWindow.setOnPayPasswordListener(new PayPasswordListener() {
            @Override
            public void onVerifyPasswordSuccess(String pwd) {
                if (verifyPwdAdapter != null) verifyPwdAdapter.onVerifyCurrentPwdSuccess(pwd);
                payPasswordPopWindow.dismiss();
            }
        });
        payPasswordPopWindow.show();
    }

    /**
     * Shows the set-password popup with no cancel action.
     */
    public static void showSetPassWord(View panent, OnResultListener onResultListener) {
        showSetPassWord(panent, onResultListener, null);
    }

    /**
     * Returns the popup so the caller keeps a handle. Submitting sends the new password to the
     * server. Success shows a toast, notifies onResultListener and dismisses the popup. Failure
     * keeps the popup open with a confirm dialog showing the server message, or an empty string
     * when no response object came back. Only onSuccess is called here.
     */
    public static PayPasswordSetPopWindow showSetPassWord(final View panent, final OnResultListener onResultListener, Runnable cancelRunnable) {
        final PayPasswordSetPopWindow payPasswordPopWindow = new PayPasswordSetPopWindow(panent);
        payPasswordPopWindow.setTitle(R.string.set_pay_password);
        payPasswordPopWindow.setPromptInfo(R.string.first_input_pay_password_info);
        payPasswordPopWindow.setOnDismissListener(new PayPasswordSetPopWindow.OnDismissListener() {
            @Override
            public void onDissmiss() {
                // Closes every popup still on the shared stack and leaves it empty; entries
                // already hidden or null are just discarded.
                while (!windowStack.empty()) {
                    PopupWindow tempPopWindow = windowStack.pop();
                    if (tempPopWindow != null && tempPopWindow.isShowing()) {
                        tempPopWindow.dismiss();
                    }
                }
            }
        });
        payPasswordPopWindow.setOnSubmitListener(new PayPasswordSetPopWindow.OnSubmitListener() {
            @Override
            public void onSubmit(String newPwd) {
//                新密码。
                MobilePayResClient.getInstance().setPassword(newPwd, new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        ToastUtil.show(panent.getContext().getString(R.string.set_pay_password_success));
                        if (onResultListener != null) {
                            onResultListener.onSuccess();
                        }
                        payPasswordPopWindow.dismiss();
                    }

                    @Override
                    public void onFailure(Response response, Throwable error) {
                        payPasswordPopWindow.showConfimDialog(response != null ? response.getMessage() : "");
                    }
                });

            }
        });
        // A null cancelRunnable, as the two-argument overload passes, is handed through unchanged.
        payPasswordPopWindow.setCancelRunnable(cancelRunnable);
        payPasswordPopWindow.show();
        return payPasswordPopWindow;
    }

    /**
     * 直接修改密码
     */
    public static void showDirectModifyPassWord(View panent, final VerifyPwdAdapter verifyPwdAdapter) {
        // Unlike showModifyPassWord, this popup sets no dismiss listener, never touches
        // windowStack, and calls directModifyPassword rather than modifyPassword.
        final PayPasswordSetPopWindow payPasswordPopWindow = new PayPasswordSetPopWindow(panent);
        payPasswordPopWindow.setTitle(R.string.set_pay_password);
        payPasswordPopWindow.setPromptInfo(R.string.input_new_pay_password);
        payPasswordPopWindow.setOnSubmitListener(new PayPasswordSetPopWindow.OnSubmitListener() {
            @Override
            public void onSubmit(String newPwd) {
//                新密码。
                MobilePayResClient.getInstance().directModifyPassword(newPwd, new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        ToastUtil.show(panent.getContext().getString(R.string.modify_pay_password_success));
                        if (verifyPwdAdapter != null) {
                            verifyPwdAdapter.onVerifyNewPwdSuccess();
                        }
                        payPasswordPopWindow.dismiss();
                    }

                    @Override
                    public void onFailure(Response response, Throwable error) {
                        payPasswordPopWindow.showConfimDialog(response != null ? response.getMessage() : "");
                    }
                });

            }
        });
        payPasswordPopWindow.show();
    }

    /**
     * Second step of the change flow. Title and prompt are used as given, with no fallback for
     * negative values. Success notifies onVerifyNewPwdSuccess and dismisses, which drains the
     * stack.
     */
    public static void showModifyPassWord(final View panent, int title, int prompt, final VerifyPwdAdapter verifyPwdAdapter) {
        final PayPasswordSetPopWindow payPasswordPopWindow = new PayPasswordSetPopWindow(panent);
        payPasswordPopWindow.setTitle(title);
        payPasswordPopWindow.setPromptInfo(prompt);
        payPasswordPopWindow.setOnDismissListener(new PayPasswordSetPopWindow.OnDismissListener() {
            @Override
            public void onDissmiss() {
                while (!windowStack.empty()) {
                    PopupWindow tempPopWindow = windowStack.pop();
                    if (tempPopWindow != null && tempPopWindow.isShowing()) {
                        tempPopWindow.dismiss();
                    }
                }
            }
        });
        payPasswordPopWindow.setOnSubmitListener(new PayPasswordSetPopWindow.OnSubmitListener() {
            @Override
            public void onSubmit(String newPwd) {
//                新密码。
                MobilePayResClient.getInstance().modifyPassword(newPwd, new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        ToastUtil.show(panent.getContext().getString(R.string.modify_pay_password_success));
                        if (verifyPwdAdapter != null) {
                            verifyPwdAdapter.onVerifyNewPwdSuccess();
                        }
                        payPasswordPopWindow.dismiss();
                    }

                    @Override
                    public void onFailure(Response response, Throwable error) {
                        payPasswordPopWindow.showConfimDialog(response != null ? response.getMessage() : "");
                    }
                });

            }
        });
        // Checked before this popup is pushed, so only earlier windows count. After
        // showVerifyOldPassWord pushed its popup, the stack holds one entry and this popup is
        // marked as having a previous page; called alone on an empty stack, it is not.
        if (!windowStack.empty()) {
            payPasswordPopWindow.setHasPrePage(true);
        }
        payPasswordPopWindow.show();
        // Pushing it means any later drain of the stack closes it too.
        windowStack.push(payPasswordPopWindow);
    }

    /**
     * First step of the change flow. After the old password verifies, this popup stays open and is
     * pushed, the adapter is told, and the new-password popup opens on top. When that popup is
     * dismissed, the drain closes this one as well.
     */
    public static void showVerifyOldPassWord(final View panent, final VerifyPwdAdapter verifyPwdAdapter) {
        final PayPasswordPopWindow payPasswordPopWindow = new PayPasswordPopWindow(panent);
        payPasswordPopWindow.setTitle(R.string.modify_pay_password);
        payPasswordPopWindow.setPromptInfo(R.string.input_old_pay_password);
        payPasswordPopWindow.setOnPayPasswordListener(new PayPasswordListener() {
            @Override
            public void onVerifyPasswordSuccess(String pwd) {
                // Pushed before showModifyPassWord runs, so that method's stack check sees a
                // previous page.
                windowStack.push(payPasswordPopWindow);
                if (verifyPwdAdapter != null) verifyPwdAdapter.onVerifyOldPwdSuccess();


                showModifyPassWord(panent, R.string.modify_pay_password, R.string.input_new_pay_password, verifyPwdAdapter);
            }
        });
        payPasswordPopWindow.show();
    }

    /**
     * Opens the set-password popup over an activity's content view. It does nothing unless context
     * is a non-finishing Activity with a window and a content view, and it attaches no result
     * listener.
     */
    public static class SetPayPasswordRouter {
        public static void openPresent(Context context) {
            open(context);
        }

        public static void open(Context context) {
            if (context == null) {
                return;
            }
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            // The activity's content root serves as the popup's anchor view.
            View content = window.getDecorView().findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            showSetPassWord(content, null);
        }
    }

    /**
     * Empty implementation, so callers override only the callbacks they need.
     */
    public static class VerifyPwdAdapter implements OnVerifyPwdListener {
        @Override
        public void onVerifyOldPwdSuccess() {

        }

        @Override
        public void onVerifyCurrentPwdSuccess(String pwd) {

        }

        @Override
        public void onVerifyNewPwdSuccess() {

        }
    }

    public interface OnVerifyPwdListener {
        // 密码校验成功
        void onVerifyOldPwdSuccess();

        // 密码校验成功
        void onVerifyCurrentPwdSuccess(String pwd);

        // 密码设置成功
        void onVerifyNewPwdSuccess();
    }

    /**
     * Result of setting a password; the helpers here call only onSuccess.
     */
    public interface OnResultListener {
        void onSuccess();

        void onFailed();
    }
}
