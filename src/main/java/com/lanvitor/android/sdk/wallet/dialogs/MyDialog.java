/*
 * Shows one of three wallet dialogs, picked by the public type field: a guarantee notice with one
 * closing action, a reminder with highlighted text, or a pay-password entry dialog. Callers use
 * showBoundRemindDialog or a showCommonPayDialog overload. These set type, activity and the pay
 * fields and then call show, and onCreate reads those fields to choose and fill the layout. In the
 * pay dialog, a full-length password goes to verifyPwd, which checks it with MobilePayResClient
 * and closes this dialog on either outcome. On success it hands the password to
 * payPasswordListener; on failure it opens the forget-password ConfirmDialog and posts an EventBus
 * Message when that dialog closes.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.WithdrawFee;
import com.lanvitor.android.widgets.fullScreenSelector.util.JsonHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MyDialog extends BaseDialog {

    /**
     * Shown after a currency sign only for WALLET_PAY; null or empty leaves the amount text blank.
     */
    public String mAmount;
    /**
     * Read only in onCreate, which Android runs on the first show of this instance, so it must be
     * set before that show. The show methods do this. A value matching none of the three constants
     * leaves the dialog with no layout.
     */
    public int type = TYPE_COMMON_PAY_DIALOG;
    public static final int TYPE_CNT_JOIN_GUARANTEE = 4, TYPE_COMMON_PAY_DIALOG = 5, TYPE_AUTH_REMIND_DIALOG = 9;
    /**
     * Must be non-null when type is TYPE_COMMON_PAY_DIALOG, because the switch in
     * initCheniuPayDialog throws NullPointerException on a null enum.
     */
    public PayDialogType mPayDialogType;
    /**
     * Passed to the forget-password dialog after a failed check, so it must be set before the
     * password is typed.
     */
    public boolean businessAccount;
    /**
     * Used for resources, the input method service, the display size and the forget-password
     * dialog. Each show method assigns it before show so that onCreate can use it.
     */
    public Activity activity;
    /**
     * Read only for WITHDRAW. When it is null, the withdraw labels are still revealed but no
     * amount or detail text is set.
     */
    public WithdrawFee withdrawFee;
    /**
     * Receives the password after a successful check; if it is null, a success just closes the
     * dialog.
     */
    public PayPasswordListener payPasswordListener;


    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each init method looks up ids in the layout set just before it, so each layout and its
        // init method must stay paired.
        switch (type) {
            case TYPE_CNT_JOIN_GUARANTEE: {
                setContentView(R.layout.walletsdk_dialog_guarantee);
                initCntJoinGuaranteeDialog();
                break;
            }
            case TYPE_COMMON_PAY_DIALOG: {
                setContentView(R.layout.walletsdk_dialog_cheniu_wallet_pay);
                initCheniuPayDialog();
                break;
            }
            case TYPE_AUTH_REMIND_DIALOG: {
                setContentView(R.layout.walletsdk_dialog_bound_card_remind);
                initBoundRemindDialog();
                break;
            }
        }
    }

    private void initBoundRemindDialog() {
        TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        TextView tv_info = (TextView) findViewById(R.id.tv_auth_info);

        // The red style covers characters 22 to 29 and 35 to 39 of the resource string (the end
        // index is excluded). Because the offsets are fixed, changing the string text moves the
        // highlight, and a string shorter than 40 characters makes setSpan throw.
        SpannableString span = new SpannableString(activity.getResources().getString(R.string.walletsdk_auth_dialog_info));
        span.setSpan(new TextAppearanceSpan(activity, R.style.auth_style_red), 22, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(activity, R.style.auth_style_red), 35, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_info.setText(span, TextView.BufferType.SPANNABLE);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initCntJoinGuaranteeDialog() {
        TextView tv_left = (TextView) findViewById(R.id.tv_left_action);
        TextView tv_right = (TextView) findViewById(R.id.tv_right_action);
        // Only the right action is wired. The left one keeps its space in the layout but is hidden
        // and has no listener.
        tv_left.setVisibility(View.INVISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initCheniuPayDialog() {
        final TextView tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        final TextView tvPayMoneyLeft = (TextView) findViewById(R.id.tv_pay_money_left);
        final TextView tvPayMoneyRight = (TextView) findViewById(R.id.tv_pay_money_right);
        final TextView tvDetailInfo = (TextView) findViewById(R.id.tv_detail_info);
        final TextView tvPayChannel = (TextView) findViewById(R.id.tv_pay_channel);
        final GridPasswordView pwdGridView = (GridPasswordView) findViewById(R.id.gpv_pay_password);
        // Each case adjusts the same shared layout: it only changes texts and visibility, and the
        // password grid below is wired the same way for all types.
        switch (mPayDialogType) {
            case WALLET_PAY: {
                // Example: mAmount "12.50" is shown as ￥12.50.
                tvPayMoney.setText(StringUtils.isEmpty(mAmount) ? "" : "￥" + mAmount);
                break;
            }
            case WITHDRAW: {
                // The channel label is replaced and the side labels and detail line are revealed,
                // so the large number shows the calculated amount rather than the typed input.
                tvPayChannel.setText("实际到账金额");
                tvPayMoneyLeft.setVisibility(View.VISIBLE);
                tvPayMoneyRight.setVisibility(View.VISIBLE);
                tvDetailInfo.setVisibility(View.VISIBLE);
                if (withdrawFee != null) {
                    tvPayMoney.setText(withdrawFee.getCalculateAmount());
                    // The 30sp size is set in code only for this case; the other types keep the
                    // layout's size.
                    tvPayMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    // Code type T1 shows only the requested amount. Any other value, including
                    // null, also lists the fee: input 100 with fee 2 gives a detail line naming
                    // both 100 and 2.
                    if (TextUtils.equals(withdrawFee.getCodeType(), "T1")) {
                        //T1
                        tvDetailInfo.setText("申请转出" + withdrawFee.getInputAmount() + "元");
                    } else {
                        tvDetailInfo.setText("申请转出" + withdrawFee.getInputAmount() + "元,手续费" + withdrawFee.getFee() + "元");
                    }
                }
                break;
            }
            case CONFIRM_PAY: {
                // CONFIRM_PAY and NO_EXTRA_TIP hide the amount completely. NO_EXTRA_TIP also hides
                // the channel label but keeps its space.
                tvPayChannel.setText(R.string.confrim_pay_dialog_info);
                tvPayMoney.setVisibility(View.GONE);
                break;
            }
            case NO_EXTRA_TIP: {
                tvPayChannel.setVisibility(View.INVISIBLE);
                tvPayMoney.setVisibility(View.GONE);
                break;
            }
        }

        pwdGridView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // Verification starts only when the entry reaches exactly PASSWORD_LENGTH
                // characters. Shorter edits are ignored, and onMaxLength does nothing.
                if (psw.length() == GridPasswordView.PASSWORD_LENGTH) {
                    verifyPwd(psw);
                }
            }

            @Override
            public void onMaxLength(String psw) {
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel icon gets this listener. The keyboard is hidden while the grid
                // still has a window token, which it no longer has once dismiss removes the
                // window.
                if (v.getId() == R.id.iv_cancle) {
                    InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (pwdGridView.getWindowToken() != null) {
                        inputMgr.hideSoftInputFromWindow(pwdGridView.getWindowToken(), 0);
                    }
                    dismiss();
                }
            }
        };

        findViewById(R.id.iv_cancle).setOnClickListener(listener);

        // Focus is forced once the window is showing, so the grid takes input without a tap.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                pwdGridView.forceInputViewGetFocus();
            }
        });
    }

    private void setDialogWidth() {
        //设置宽度为屏幕宽度的9/10
        Point size = new Point();
        // Integer arithmetic: a 1080 px display gives 1080 * 9 / 10 = 972 px. The width is set on
        // the window's attributes, so this is called after show, once the window exists.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = size.x * 9 / 10;
            window.setAttributes(wl);
        }
    }


    /**
     * Does not call setDialogWidth, so this dialog keeps the width given by its theme and layout.
     */
    public void showBoundRemindDialog(Activity activity) {
        this.type = TYPE_AUTH_REMIND_DIALOG;
        this.activity = activity;
        show();
    }

    /**
     * Amount variant for WALLET_PAY and other types that need no fee data; withdrawFee keeps
     * whatever value it had.
     */
    public void showCommonPayDialog(Activity activity, PayDialogType payDialogType, String amount) {
        this.type = TYPE_COMMON_PAY_DIALOG;
        this.mAmount = amount;
        this.activity = activity;
        this.mPayDialogType = payDialogType;
        show();
        setDialogWidth();
    }

    /**
     * Fee variant for WITHDRAW; mAmount keeps whatever value it had.
     */
    public void showCommonPayDialog(Activity activity, PayDialogType payDialogType, WithdrawFee withdrawFee) {
        this.type = TYPE_COMMON_PAY_DIALOG;
        this.withdrawFee = withdrawFee;
        this.activity = activity;
        this.mPayDialogType = payDialogType;
        show();
        setDialogWidth();
    }


    public void setBusinessAccount(boolean businessAccount) {
        this.businessAccount = businessAccount;
    }

    /**
     * The dialog is closed first on both outcomes, so a wrong password never leaves it open for
     * another try. Any retry has to come from the caller.
     */
    private void verifyPwd(final String psw) {
        MobilePayResClient.getInstance().verifyPwdOnly(psw, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onSuccess(Response response) {
                dismiss();
                if (payPasswordListener != null) {
                    payPasswordListener.onVerifyPasswordSuccess(psw);
                }
            }

            @Override
            public void onFailure(Response response, Throwable t) {
                dismiss();
                if (response != null) {
                    // Failure details come only from a JSONObject payload. A null response or null
                    // data ends the handling with the dialog closed and nothing else shown.
                    final JSONObject jsonObject = (JSONObject) response.getData();
                    if (jsonObject == null) {
                        return;
                    }
                    final int errorCount = JsonHelper.optInt(jsonObject, "r_error_count");

                    // PayUtils gets the server error count and the business flag, and returns the
                    // ConfirmDialog so listeners can be attached here.
                    final ConfirmDialog confirmDialog = PayUtils.showForgetPwdDialog(activity, response.getMessage(), errorCount, businessAccount);
                    confirmDialog.setOnDismissListener(new ConfirmDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Message 101 is posted at five or more errors, otherwise 102. For
                            // example, a count of 3 posts 102 and a count of 5 posts 101.
                            // Subscribers on the default EventBus decide what each one means.
                            if (errorCount >= 5) {
                                Message message = new Message();
                                message.what = 101;
                                EventBus.getDefault().post(message);
                            } else {
                                Message message = new Message();
                                message.what = 102;
                                EventBus.getDefault().post(message);
                            }

                        }
                    });
                    // The right button only closes the confirm dialog; the EventBus post happens
                    // through its dismiss listener.
                    confirmDialog.setOnRightBtnPressedListener(new ConfirmDialog.OnRightBtnPressedListener() {
                        @Override
                        public void onPressed() {
                            confirmDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void setOnPayPasswordListener(PayPasswordListener listener) {
        payPasswordListener = listener;
    }


    public enum PayDialogType {
        WALLET_PAY, WITHDRAW, CONFIRM_PAY, NO_EXTRA_TIP
    }

}
