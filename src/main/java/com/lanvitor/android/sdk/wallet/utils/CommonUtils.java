/*
 * View helpers for wallet screens. They pair a text field with a clear button, group bank card
 * digits while keeping the cursor near where the user typed, and open or finish activities with
 * fixed transition animations. A click throttle keeps its state in public static fields shared by
 * every caller. An accepted click on one view therefore shortens the allowed gap for the next
 * click on any view.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanvitor.android.sdk.wallet.R;

/**
 * Common Utils
 */
public class CommonUtils {


    /**
     * 绑定输入框和清除按钮
     */
    public static void connectEditTextAndClearButton(final EditText editText, final View clearButton) {
        // Visibility is recomputed after every edit, so the button shows only while there is text
        // to clear.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, and that call is what hides the
                // button.
                editText.setText("");
            }
        });

        // Sets the starting state, because the watcher reacts only to later edits.
        if (editText.getText().length() == 0) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 替换成四位一隔的银行卡显示
     */
    public static void addFourDigitCardFormatWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // setText below re-enters this same watcher. The equals check makes that nested
                // pass do nothing once the text is already in formatted form.
                final String newContent = StringUtils.formatBankCardNo(s.toString());
                if (!content.equals(newContent)) {
                    int index = editText.getSelectionStart();
                    editText.setText(newContent);
                    // When the character before the cursor is a space added by formatting, the
                    // cursor is moved one place. For example, if "12345" is formatted as "1234 5"
                    // with the cursor at 5, position 4 holds the space. The text grew, so the
                    // cursor moves to 6, just after the typed digit.
                    if (index > 0 && newContent.length() > index && newContent.charAt(index - 1) == ' ') {
                        if (newContent.length() > content.length()) {
                            index++;
                        } else {
                            index--;
                        }
                    }
                    // Clamped to the new length because a deletion can leave the old index past
                    // the end.
                    editText.setSelection(Math.min(newContent.length(), index));
                }
            }
        });
    }


    /**
     * overridePendingTransition is called right after finish so the animation applies to this
     * closing. The activity underneath fades in.
     */
    public static void finishActivityWithAnim(Activity activity, int animExitId) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, animExitId);
    }

    //防止短时间内重复点击
    public static long lastClickTime = 0;
    public static int lastClickViewId = 0;
    /**
     * Tag key read by isFastDoubleClick: a Long stored under it on a view blocks that view's
     * clicks until that millisecond timestamp.
     */
    public static final int KEY_PREVENT_TS = -20000;
    public static String TAG = "CommonUtils";

    /**
     * Returns true when the click should be ignored. A click is ignored on a future KEY_PREVENT_TS
     * tag, on the same view id within 500 ms, or on any view within 300 ms. Only accepted clicks
     * update the shared fields, so a blocked click does not extend the window. For example, one
     * view clicked at 0, 400 and 600 ms: 400 is blocked, while 600 is accepted because the gap is
     * measured from 0.
     */
    public static boolean isFastDoubleClick(View v) {
        long time = System.currentTimeMillis();

        if (v.getTag(KEY_PREVENT_TS) != null && v.getTag(KEY_PREVENT_TS) instanceof Long && (Long) v.getTag(KEY_PREVENT_TS) > time) {
            Log.d(TAG, "Click prevented before " + v.getTag(KEY_PREVENT_TS));
            return true;
        }

        long timeD = time - lastClickTime;
        if (lastClickViewId == v.getId() && timeD < 500) {
            Log.d(TAG, "isFastDoubleClick:same view");
            return true;
        } else if (timeD < 300) {
            Log.d(TAG, "isFastDoubleClick:not same view");
            return true;
        }
        lastClickViewId = v.getId();
        lastClickTime = time;
        return false;
    }

    /**
     * The slide-in animation is applied only when the context is an Activity; other contexts start
     * the intent without it.
     */
    public static void startActivityWithAnim(Context context, Intent i) {
        context.startActivity(i);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, android.R.anim.fade_out);
        }
    }

}
