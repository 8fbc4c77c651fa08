/*
 * Verifies a pay-password reset with a code sent to the phone number passed in the intent, then
 * lets the user set a new password. The SMS code is sent automatically the first time the window
 * gains focus and can be resent; a voice code can also be requested. Each send starts a 60-step
 * countdown, SMSRunnable or VoiceRunnable, which reposts itself about once a second on its own
 * Handler and disables its button until it ends. onStop pauses both countdowns, and onStart
 * resumes any that had not finished. Submitting stops both countdowns and sends the typed code to
 * the server; success opens the direct password change.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;

import java.lang.ref.WeakReference;

public class ForgetPayPasswordSendVCodeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These are the message codes the two handlers accept; each makes its handler drop the pending
     * countdown step.
     */
    public static final int MSG_STOP_MESSAGE_VCODE = 1;
    public static final int MSG_STOP_VOICE_VCODE = 2;
    public static final String KEY_TELEPHONE_NUMBER = "KEY_TELEPHONE_NUMBER";
    public final String TAG = "verifytelephone";

    public TextView tv_submit;
    public TextView tv_tip;
    public TextView tv_send_sms;
    public TextView tv_remaining_time;
    public TextView tv_send_voice;
    public EditText et_validate;

    public String telephone = "";

    public SMSRunnable smsRunnable;
    public VoiceRunnable voiceRunnable;

    /**
     * Makes the automatic SMS send happen only on the first window focus, not on every return to
     * the screen.
     */
    public boolean firstTime = true;

    public static void open(Context context, String telephone) {
        Intent intent = new Intent(context, ForgetPayPasswordSendVCodeActivity.class);
        intent.putExtra(KEY_TELEPHONE_NUMBER, telephone);
        context.startActivity(intent);
    }

    /**
     * Tied to the looper of the thread that builds the activity; handleMessage returns false for
     * other codes so that they fall through to the Handler's own handling.
     */
    public final Handler smsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_STOP_MESSAGE_VCODE) return false;
            smsHandler.removeCallbacks(smsRunnable);
            return true;
        }
    });
    public final Handler voiceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_STOP_VOICE_VCODE) return false;
            voiceHandler.removeCallbacks(voiceRunnable);
            return true;
        }
    });

    private void initView() {
        ((TextView) findById(R.id.tv_title)).setText("忘记支付密码");

        // The number comes only from the extra set by open.
        telephone = getIntent().getStringExtra(KEY_TELEPHONE_NUMBER);

        et_validate = (EditText) findViewById(R.id.et_validate);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        et_validate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the code field holds at least one character; spaces
                // count here, though the submitted code is trimmed.
                if (et_validate.getText() == null || et_validate.getText().toString().equals("")) {
                    tv_submit.setEnabled(false);
                } else {
                    tv_submit.setEnabled(true);
                }
            }
        });
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText("本次操作需要短信验证，验证码已发送至手机：" + formatTelephone(telephone) + "，请按提示操作");

        tv_send_sms = (TextView) findViewById(R.id.tv_send_sms);
        tv_send_sms.setOnClickListener(this);
        tv_send_voice = (TextView) findViewById(R.id.tv_send_voice);
        tv_send_voice.setOnClickListener(this);
        tv_remaining_time = (TextView) findViewById(R.id.tv_remaining_time);
        // Both countdowns are built once here and reused for every send, so their time fields
        // carry over between sends.
        smsRunnable = new SMSRunnable(tv_send_sms);
        voiceRunnable = new VoiceRunnable(tv_remaining_time, tv_send_voice);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Keeps the first three and the last four characters, so 13812345678 becomes 138****5678.
     * Null, empty strings and strings of seven characters or fewer are returned unchanged.
     */
    private String formatTelephone(String telephone) {
        if (telephone != null && !telephone.equals("") && telephone.length() > 7) {
            int length = telephone.length();
            return new StringBuilder("").append(telephone.subSequence(0, 3))
                    .append("****").append(telephone.subSequence(length - 4, length)).toString();
        }
        return telephone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentInfo.getInstance().putIntoFlow(this);
        setContentView(R.layout.walletsdk_activity_send_vcode);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard when the screen leaves the foreground, if some view holds focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops both countdowns; onStart resumes any that were still running.
        smsHandler.removeCallbacksAndMessages(null);
        voiceHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A time below stopTime means a countdown was running when onStop cleared the queue; for
        // example, time 42 resumes counting from 42.
        if (smsRunnable != null && smsRunnable.time < smsRunnable.stopTime) {
            smsHandler.post(smsRunnable);
        }
        if (voiceRunnable != null && voiceRunnable.time < voiceRunnable.stopTime) {
            voiceHandler.post(voiceRunnable);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sending here rather than in onCreate waits until the screen is shown; firstTime stops
        // repeats on later focus changes.
        if (hasFocus && firstTime) {
            firstTime = false;
            sendMessageVCode();
        }
    }

    /**
     * The countdown starts before the request, so the button is locked even if the send fails.
     */
    private void sendMessageVCode() {
        tv_send_sms.setBackgroundResource(R.drawable.bg_btn_dark_grey_5c);
        smsHandler.post(smsRunnable);
        MobilePayResClient.getInstance().sendMessageVCode(
                telephone,
                new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onFailure(Response response, Throwable e) {
                        NetworkToastUtil.showResponseMessage(response, e, "发送验证码失败");
                    }

                    @Override
                    public void onSuccess(Response response) {
                        Log.e(TAG, "message success");
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {

        // Taps that CommonUtils.isFastDoubleClick flags are dropped before any branch runs.
        if (CommonUtils.isFastDoubleClick(v)) return;
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
        } else if (id == R.id.tv_send_sms) {
            // Clears any code typed for an earlier send before a new one goes out.
            et_validate.setText("");
            sendMessageVCode();
        } else if (id == R.id.tv_send_voice) {
            tv_remaining_time.setText("语音验证码将通过电话告知，请注意接听");
            tv_send_voice.setTextColor(Color.parseColor("#FF999999"));
            // A repeat tap while the voice countdown runs is blocked, because the first countdown
            // step makes the button unclickable.
            voiceHandler.post(voiceRunnable);
            MobilePayResClient.getInstance().sendVoiceVCode(
                    telephone,
                    new AbstractRestClient.ResponseCallBack() {
                        @Override
                        public void onFailure(Response response, Throwable e) {
                            NetworkToastUtil.showResponseMessage(response, e, "发送验证码失败");
                        }

                        @Override
                        public void onSuccess(Response response) {
                            Log.e(TAG, "voice success");
                        }
                    }
            );
        } else if (id == R.id.tv_submit) {
            // Both countdowns are stopped and reset before verifying, so their buttons are
            // clickable again whatever the server answers.
            smsHandler.removeCallbacks(smsRunnable);
            smsRunnable.reset();
            voiceHandler.removeCallbacks(voiceRunnable);
            voiceRunnable.reset();
            MobilePayResClient.getInstance().verifyVCode(
                    et_validate.getText().toString().trim(),
                    new AbstractRestClient.ResponseCallBack() {
                        @Override
                        public void onFailure(Response response, Throwable e) {
                            NetworkToastUtil.showResponseMessage(response, e, R.string.submit_failed);
                        }

                        @Override
                        public void onSuccess(Response response) {
                            // On success the password change is shown over the root view, and the
                            // screen closes only once the new password is accepted.
                            PasswordHelper.showDirectModifyPassWord(findViewById(R.id.root), new PasswordHelper.VerifyPwdAdapter() {
                                @Override
                                public void onVerifyNewPwdSuccess() {
                                    finish();
                                }
                            });
                        }
                    }
            );
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Counts down from stopTime on smsHandler, showing the seconds left on the SMS button. The
     * first step, taking time from 60 to 59, locks the button and sets everRun. After the step
     * that shows 0s, the next run calls reset, so a full cycle is 61 runs about a second apart.
     */
    public class SMSRunnable implements Runnable {

        public int time = 60;
        public int stopTime = 60;
        /**
         * Chooses the label that reset shows: the first-send wording until a countdown has
         * started, and the resend wording after that.
         */
        public boolean everRun = false;
        /**
         * Weak so that a pending step does not keep the view alive; once the reference is cleared,
         * run stops reposting.
         */
        public WeakReference<TextView> smsTextView;

        public SMSRunnable(TextView smsView) {
            smsTextView = new WeakReference<TextView>(smsView);
        }

        /**
         * Sets time back to stopTime, which onStart reads as no countdown running, and restores
         * the button's text and background.
         */
        private void reset() {
            time = stopTime;
            TextView view = smsTextView.get();
            view.setClickable(true);
            if (view != null) {
                if (everRun) {
                    view.setText("重发短信验证码");
                } else {
                    view.setText("发送短信验证码");
                }
                view.setBackgroundResource(R.drawable.bg_brandcolor_5c);
            }
        }

        @Override
        public void run() {
            if (time > 0) {
                time--;
                TextView view = smsTextView.get();
                if (view != null) {
                    view.setText(time + "s");
                    smsHandler.postDelayed(this, 1000);
                    // time equals stopTime - 1 only on the first step of a cycle, so the button is
                    // locked once per countdown.
                    if (time == stopTime - 1) {
                        view.setClickable(false);
                        everRun = true;
                    }
                }
            } else {
                reset();
            }
        }
    }


    /**
     * Same countdown for voice codes. voiceButtonView is the button, which shows the seconds left;
     * voiceHintView is the hint line.
     */
    public class VoiceRunnable implements Runnable {

        /**
         * Runs the same 60-step cycle as SMSRunnable, driven by voiceHandler.
         */
        public int time = 60;
        public int stopTime = 60;
        public boolean everRun = false;
        public WeakReference<TextView> voiceHintView;
        public WeakReference<TextView> voiceButtonView;

        public VoiceRunnable(TextView hintView, TextView buttonView) {
            voiceHintView = new WeakReference<TextView>(hintView);
            voiceButtonView = new WeakReference<TextView>(buttonView);
        }

        /**
         * Unlocks the button, picks its label by everRun, restores its blue color and puts the
         * idle hint text back.
         */
        private void reset() {
            time = stopTime;
            TextView buttonView = voiceButtonView.get();
            if (buttonView != null) {
                buttonView.setClickable(true);
                if (everRun) {
                    buttonView.setText("重新获取");
                } else {
                    buttonView.setText("获取语音验证码");
                }
                buttonView.setTextColor(Color.parseColor("#FF4A90E2"));
            }
            TextView hintView = voiceHintView.get();
            if (hintView != null) {
                hintView.setText("若长时间没有收到语音验证码，点击");
            }
        }

        @Override
        public void run() {
            if (time > 0) {
                time--;
                TextView buttonView = voiceButtonView.get();
                if (buttonView != null) {
                    buttonView.setText("(" + time + "秒)");
                    voiceHandler.postDelayed(this, 1000);
                    if (time == stopTime - 1) {
                        buttonView.setClickable(false);
                        buttonView.setTextColor(Color.parseColor("#ff999999"));
                        everRun = true;
                    }
                }
                // The hint is rewritten on every step, even when the button view is gone and no
                // further step is posted.
                TextView hintView = voiceHintView.get();
                if (hintView != null) {
                    hintView.setText("语音验证码将通过电话告知，请注意接听");
                }
            } else {
                reset();
            }
        }
    }

}
