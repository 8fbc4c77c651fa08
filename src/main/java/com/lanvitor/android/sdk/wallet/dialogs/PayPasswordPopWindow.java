/*
 * Shows a popup that fills the parent window for typing a pay password, and checks each
 * full-length entry with MobilePayResClient. The constructor inflates and sets the content, wires
 * the cancel and submit views and installs the password listener. show then places the window and
 * forces focus to the password grid after a short delay. On success the password goes to
 * payPasswordListener and the popup stays open. On failure a forget-password ConfirmDialog opens,
 * and closing it later clears the grid and refocuses it. The overridden dismiss hides the keyboard
 * and notifies mOnDismissListener before the window closes.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import org.json.JSONObject;

public class PayPasswordPopWindow extends PopupWindow implements View.OnClickListener {
    public final String TAG = "PayPasswordPopWindow";

    /**
     * Taken from the parent view in the constructor. Used for resources, the input method service
     * and the forget-password dialog.
     */
    public Context mContext;
    /**
     * All view lookups go through thisView, the inflated content; parentView only anchors
     * showAtLocation.
     */
    public View thisView, parentView;
    public PayPasswordPopWindow.OnDismissListener mOnDismissListener;
    public OnSubmitListener mOnSubmitListener;
    /**
     * Assigned in initView before the password listener is attached; hideKeyBoard and the refocus
     * step depend on it.
     */
    public GridPasswordView gpvNormal;
    public TextView tv_info;
    public boolean isFirst = true;
    /**
     * Created together with the popup, so it posts to the looper of the thread that built it. It
     * runs the delayed refocus after a failed check.
     */
    public Handler handler = new Handler();
    public PayPasswordListener payPasswordListener;
    /**
     * Holds the last full-length entry. The response callbacks read this field rather than a
     * captured copy, so they report whatever entry was stored last.
     */
    public String payPassword;

    /**
     * The order matters: the content view must be inflated and set before initView runs, because
     * initView looks up every view inside thisView.
     */
    public PayPasswordPopWindow(View view) {
        super(view.getContext());
        mContext = view.getContext();
        parentView = view;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        //设置背景颜色
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white));
        //解决弹出键盘遮挡内容
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置动画
        this.setAnimationStyle(R.style.RLAnimation);
        //加载支付密码布局
        thisView = LayoutInflater.from(mContext).inflate(R.layout.walletsdk_popwindow_pay_password, null);
        //设置PopupWindow的View
        this.setContentView(thisView);
        initView();
    }

    /**
     * Hiding is skipped when the grid has no window token, which is the case when it is not
     * attached.
     */
    private void hideKeyBoard() {
        InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (gpvNormal.getWindowToken() != null) {
            inputMgr.hideSoftInputFromWindow(gpvNormal.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        hideKeyBoard();
        if (null != mOnDismissListener) {
            mOnDismissListener.onDissmiss();
        }
        super.dismiss();
    }

    private void initView() {
        thisView.findViewById(R.id.tv_submit).setOnClickListener(this);
        thisView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        gpvNormal = (GridPasswordView) thisView.findViewById(R.id.gpvNormalTwice);
        tv_info = (TextView) thisView.findViewById(R.id.tv_info);
        thisView.findViewById(R.id.tv_submit).setOnClickListener(this);
        setPromptInfo(R.string.input_pay_password_info);
        setTitle(R.string.input_pay_password);
        initPasswordChangedListener();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // CommonUtils drops rapid repeat taps before the id is checked. Only the cancel icon leads
        // anywhere, and it closes the popup through the overridden dismiss.
        if(CommonUtils.isFastDoubleClick(v)){
            return;
        }

        if (id == R.id.iv_cancel) {
            dismiss();
        }
    }

    public void show() {
        // Anchored at the top and centred horizontally with no offset; with MATCH_PARENT sizes it
        // covers the window.
        showAtLocation(parentView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
        //软键盘弹起Hack处理
        thisView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpvNormal.forceInputViewGetFocus();
            }
        }, 200);
    }

    public void setOnDismissListener(PayPasswordPopWindow.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void setSubmitButtonText(int resId) {
        ((TextView) thisView.findViewById(R.id.tv_submit)).setText(resId);
    }

    /**
     * initView calls setPromptInfo and setTitle with default string resources; callers can replace
     * that text after construction.
     */
    public void setPromptInfo(int promptInfo) {
        ((TextView) thisView.findViewById(R.id.tv_info)).setText(promptInfo);
    }

    public void setTitle(int title) {
        ((TextView) thisView.findViewById(R.id.tv_title)).setText(title);
    }

    public void initPasswordChangedListener(){
        gpvNormal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // Only an entry of exactly PASSWORD_LENGTH triggers a check, and a new request is
                // sent each time that length is reached.
                if (psw.length() == GridPasswordView.PASSWORD_LENGTH) {
                    payPassword = psw;
                    MobilePayResClient.getInstance().verifyPwdOnly(payPassword, new AbstractRestClient.ResponseCallBack() {
                        @Override
                        public void onSuccess(Response response) {
                            // On success the popup is left open, so closing it is up to the
                            // listener.
                            if (payPasswordListener != null) {
                                payPasswordListener.onVerifyPasswordSuccess(payPassword);
                            }
                        }

                        @Override
                        public void onFailure(Response response, Throwable t) {
                            if (response != null) {
                                final JSONObject jsonObject = (JSONObject) response.getData();
                                if (jsonObject == null) {
                                    return;
                                }
                                // A missing count is read as 0.
                                final int errorCount = jsonObject.optInt("r_error_count", 0);

                                // The three-argument form is used here, so no business-account
                                // flag is passed.
                                final ConfirmDialog confirmDialog = PayUtils.showForgetPwdDialog(mContext, response.getMessage(), errorCount);
                                confirmDialog.setOnRightBtnPressedListener(new ConfirmDialog.OnRightBtnPressedListener() {
                                    @Override
                                    public void onPressed() {
                                        if (confirmDialog != null) {
                                            confirmDialog.dismiss();
                                        }
                                        // The right button closes both the confirm dialog and this
                                        // popup.
                                        dismiss();
                                    }
                                });
                                confirmDialog.setOnDismissListener(new ConfirmDialog.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // After the confirm dialog closes, the grid is refocused
                                        // and cleared 500 ms later so the user can type again. The
                                        // null checks guard these public fields, which can be
                                        // reassigned.
                                        if (handler == null) {
                                            return;
                                        }
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (gpvNormal != null) {
                                                    gpvNormal.forceInputViewGetFocus();
                                                    gpvNormal.clearPassword();
                                                }
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onMaxLength(String psw) {
            }
        });
    }

    public void setOnPayPasswordListener(PayPasswordListener listener) {
        payPasswordListener = listener;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.mOnSubmitListener = onSubmitListener;
    }

    /**
     * Called from the overridden dismiss before the window closes.
     */
    public interface OnDismissListener {
        void onDissmiss();
    }

    public interface OnSubmitListener {
        void onSubmit(String payPassword);
    }
}
