/*
 * Full-screen popup that asks for a payment password twice through a single GridPasswordView and
 * reports it only when both entries match. The password-changed listener saves the first
 * full-length entry in firstPwd, clears the grid and sets isFirst to false. When the second entry
 * reaches full length it enables submit, and onClick then compares the two entries. A match goes
 * to OnSubmitListener; a mismatch shows a dialog whose confirm button returns the flow to the
 * first entry. The close icon either dismisses at once or asks first through a second
 * ConfirmDialog, and both close-icon paths run the optional cancel Runnable after dismiss().
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

/**
 * Description: 密码设置弹窗
 */
public class PayPasswordSetPopWindow extends PopupWindow implements View.OnClickListener {
    public final String TAG = "PayPasswordSetPopWindow";
    public OnSubmitListener mOnSubmitListener;
    public OnDismissListener mOnDismissListener;
    public GridPasswordView gpvNormalTwice;
    /**
     * Runs after dismiss() when the user closes through the X icon, either directly or after
     * answering yes in the cancel dialog; submit and other dismissals do not run it.
     */
    public Runnable mCancelRunnable;
    /**
     * True while the first entry is being typed; set to false once a full-length entry is
     * captured, and back to true by the mismatch dialog's confirm button.
     */
    public boolean isFirst = true;
    public String firstPwd;
    public View parentView;
    public Context mContext;
    public View thisView;
    /**
     * Message for the cancel confirmation; setTitle switches it when the title is
     * R.string.modify_pay_password.
     */
    public int cancleWinMsg = R.string.giveup_set_password;
    /**
     * When true, closing asks for confirmation even if nothing has been typed yet.
     */
    public boolean hasPrePage;
    public ConfirmDialog confirmDialog;
    public ConfirmDialog cancleDialog;
    public TextView tv_info;
    /**
     * Prompt recorded by setPromptInfo so the mismatch reset can put the original text back into
     * tv_info.
     */
    public int startPromtInfo;

    /**
     * @param parentView 附着View
     */
    public PayPasswordSetPopWindow(View parentView) {
        super(parentView.getContext());
        mContext = parentView.getContext();
        confirmDialog = new ConfirmDialog(mContext);
        cancleDialog = new ConfirmDialog(mContext);
        this.parentView = parentView;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // 白色背景
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white));
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the grid and submit
        // button stay above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.RLAnimation);
        thisView = LayoutInflater.from(mContext).inflate(R.layout.walletsdk_popwindow_pay_password, null);
        setContentView(thisView);
        initView();
    }


    private void initView() {
        thisView.findViewById(R.id.tv_submit).setOnClickListener(this);
        thisView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        gpvNormalTwice = (GridPasswordView) thisView.findViewById(R.id.gpvNormalTwice);
        tv_info = thisView.findViewById(R.id.tv_info);
        thisView.findViewById(R.id.tv_submit).setOnClickListener(this);
        initPasswordChangedListener();
    }

    private void forceInputViewGetFocus() {
        // Focus is forced after a 200 ms delay instead of at once, so the popup shown by show()
        // has time to be laid out before the grid takes focus and opens the keyboard.
        thisView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpvNormalTwice.forceInputViewGetFocus();
            }
        }, 200);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is null once the grid is detached, so the keyboard is hidden only while
        // the popup is still attached.
        if (gpvNormalTwice.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(gpvNormalTwice.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden and the dismiss listener notified before super.dismiss(), while
        // the grid still has a window token; any exception from the framework dismiss is
        // swallowed.
        hideKeyBoard();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDissmiss();
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            // ignored exception
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Rapid repeated taps are dropped, so one tap cannot open two dialogs or submit twice.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        if (viewId == R.id.iv_cancel) {//点击X
            // Confirmation is asked when there is a previous page, when the first entry is already
            // captured, or when the grid holds partial input. Example: hasPrePage false, first
            // entry, empty grid closes at once.
            if (hasPrePage || !isFirst || !StringUtils.isBlank(gpvNormalTwice.getPassWord())) {
                showCanclePopWinDialog(mContext.getResources().getString(cancleWinMsg));
            } else {
                dismiss();
                if (mCancelRunnable != null) {
                    mCancelRunnable.run();
                }
            }
        } else if (viewId == R.id.tv_submit) {//第二次密码输入完成点击的确认按钮
            // Submit becomes visible only after the first entry is captured, so firstPwd is set
            // here. Any difference from it, including a shorter second entry, leads to the
            // mismatch dialog.
            if (gpvNormalTwice.getPassWord().equals(firstPwd)) {
                if (mOnSubmitListener != null) {
                    // The popup stays open after a match; closing it is up to the listener.
                    mOnSubmitListener.onSubmit(firstPwd);
                }
            } else {
                showConfimDialog(mContext.getResources().getString(R.string.twice_input_not_same));
            }
        }
    }


    public void initPasswordChangedListener() {
        gpvNormalTwice.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {//第一次完成输入
                // On the first full-length entry the value is saved and the grid cleared for
                // re-entry. Submit is shown but kept disabled until the second entry is complete.
                if (psw.length() == GridPasswordView.PASSWORD_LENGTH && isFirst) {
                    gpvNormalTwice.clearPassword();
                    isFirst = false;
                    firstPwd = psw;
                    thisView.findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
                    thisView.findViewById(R.id.tv_submit).setEnabled(false);
                    tv_info.setText(R.string.reinput_pay_password_info);
                } else if (psw.length() == GridPasswordView.PASSWORD_LENGTH && !isFirst) {
                    thisView.findViewById(R.id.tv_submit).setEnabled(true);

                }
            }

            @Override
            public void onMaxLength(String psw) {

            }
        });

    }

    public void setCancelRunnable(Runnable cancelRunnable) {
        mCancelRunnable = cancelRunnable;
    }

    public void setHasPrePage(boolean hasPrePage) {
        this.hasPrePage = hasPrePage;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.mOnSubmitListener = onSubmitListener;
    }

    /**
     * Also stored in startPromtInfo so that showConfimDialog can restore this prompt after a
     * mismatch.
     */
    public void setPromptInfo(@StringRes int info) {
        ((TextView) thisView.findViewById(R.id.tv_info)).setText(info);
        startPromtInfo = info;
    }

    public void setSubmitButtonText(@StringRes int submit) {
        ((TextView) thisView.findViewById(R.id.tv_submit)).setText(submit);
    }

    public void setTitle(@StringRes int title) {
        ((TextView) thisView.findViewById(R.id.tv_title)).setText(title);
        // Only the modify-password title changes the cancel message; other titles keep the
        // give-up-setting message.
        if (title == R.string.modify_pay_password) {
            cancleWinMsg = R.string.giveup_modify_password;
        }
    }


    public void show() {
        try {
            // Pinned to the top of parentView's window at full width and height; focus is still
            // scheduled if showAtLocation throws.
            showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            // ignored exception
        }
        forceInputViewGetFocus();
    }


    /**
     * Confirm returns to the first-entry state: submit hidden, grid cleared, isFirst true, prompt
     * restored and focus back on the grid. firstPwd is kept until the next full entry overwrites
     * it.
     */
    public void showConfimDialog(String tip) {
        String confirm = mContext.getResources().getString(R.string.confirm);
        confirmDialog.setMessage(tip);
        confirmDialog.setRightButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                thisView.findViewById(R.id.tv_submit).setVisibility(View.GONE);
                gpvNormalTwice.clearPassword();
                isFirst = true;
                tv_info.setText(startPromtInfo);
                forceInputViewGetFocus();
            }
        });
        confirmDialog.show();
    }

    /**
     * "No" keeps the popup and clears only the grid, leaving isFirst and firstPwd unchanged. "Yes"
     * closes the popup, then runs the cancel runnable.
     */
    private void showCanclePopWinDialog(String tip) {
        String no = "否";
        String yes = "是";
        cancleDialog.setMessage(tip);
        cancleDialog.setLeftButton(no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDialog.dismiss();
                gpvNormalTwice.clearPassword();
                forceInputViewGetFocus();
            }
        }).setRightButton(yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDialog.dismiss();
                dismiss();
                if (mCancelRunnable != null) {
                    mCancelRunnable.run();
                }
            }
        });
        cancleDialog.show();
    }

    public interface OnSubmitListener {
        void onSubmit(String psw);
    }

    public interface OnDismissListener {
        void onDissmiss();
    }
}
