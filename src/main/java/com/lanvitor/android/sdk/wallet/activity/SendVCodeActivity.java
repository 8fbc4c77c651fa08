/*
 * Verifies the user's phone with a one-time code, then finishes a bank-card or password step with
 * it. The first time the window gains focus it requests an SMS code and starts a 60-step countdown
 * on the SMS button. SMSRunnable and VoiceRunnable repost themselves each second on smsHandler and
 * voiceHandler. onStop removes all pending ticks, and onStart reposts any countdown that had not
 * finished. Submit stops and resets both countdowns, then uses walletEntrance and
 * forgetPwdEntrance to choose between adding the bank card with phone and code, or verifying the
 * code and opening a direct password change.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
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
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

public class SendVCodeActivity extends BaseActivity implements View.OnClickListener {

    public final String TAG = "verifytelephone";
    public SupportBank mSupportBank;
    public String telephone = "";
    public EditText et_validate;
    public TextView tv_submit;
    public TextView tv_tip;
    public TextView tv_send_sms;
    public TextView tv_send_voice;
    public TextView tv_remaining_time;
    public SMSRunnable smsRunnable;
    public VoiceRunnable voiceRunnable;
    public String walletEntrance;
    public boolean firstTime = true;
    public String forgetPwdEntrance;

    /**
     * Handles only MSG_STOP_MESSAGE_VCODE, by dropping pending SMS ticks. Returning false lets any
     * other message go to default Handler handling.
     */
    public final Handler smsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_STOP_MESSAGE_VCODE) {
                smsHandler.removeCallbacks(smsRunnable);
                return true;
            }
            return false;
        }
    });
    public final Handler voiceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_STOP_VOICE_VCODE) {
                voiceHandler.removeCallbacks(voiceRunnable);
                return true;
            }
            return false;
        }
    });

    public static final int MSG_STOP_MESSAGE_VCODE = 1;
    public static final int MSG_STOP_VOICE_VCODE = 2;
    public static final String KEY_TELEPHONE_NUMBER = "KEY_TELEPHONE_NUMBER";

    /**
     * Keeps the first 3 and last 4 characters with "****" between them, so "12345678901" becomes
     * "123****8901". Null, empty, or 7-or-fewer-character input is returned unchanged, so a
     * missing number shows as "null" in the tip text.
     */
    private String formatTelephone(String telephone) {
        if (telephone != null && !telephone.equals("") && telephone.length() > 7) {
            int length = telephone.length();
            telephone = "" + telephone.subSequence(0, 3) + "****" + telephone.subSequence(length - 4, length);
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

    private void initView() {
        // Read from persistent preferences; only the value "FORGET_PAY_PASSWORD" changes what
        // submit does.
        walletEntrance = (String) SharedPreferencesUtils.getParam(this, "KEY_WALLET_ENTRANCE_AND_PAY", "");
        // Submit writes the phone and code into this object, so the card-adding paths depend on
        // this extra being present.
        mSupportBank = (SupportBank) getIntent().getSerializableExtra("SUPPORT_SELECT_BANK_CARD");
        telephone = getIntent().getStringExtra(KEY_TELEPHONE_NUMBER);
        // Unlike walletEntrance, this comes from getCacheParam. It selects the sub-path inside the
        // forgot-password flow.
        forgetPwdEntrance = (String) SharedPreferencesUtils.getCacheParam(this, "KEY_FORGET_PWD", "");
        et_validate = (EditText) findViewById(R.id.et_validate);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        et_validate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input still enables submit; the code is trimmed only when it is
                // sent.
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

        // Both runnables hold their views through weak references, so a pending tick cannot keep
        // the views alive. A tick whose button view is gone stops reposting.
        smsRunnable = new SMSRunnable(tv_send_sms);
        voiceRunnable = new VoiceRunnable(tv_remaining_time, tv_send_voice);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstTime) {
            firstTime = false;
            sendMessageVCode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Freezes both countdowns at their current time value. They do not count down while
        // stopped; onStart resumes from the frozen value rather than from elapsed wall time.
        smsHandler.removeCallbacksAndMessages(null);
        voiceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resumes any countdown that was in progress when the screen stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // time below stopTime means a countdown was under way, because reset always restores time
        // to stopTime. removeCallbacks before post keeps a countdown from ticking twice per
        // second.
        if (smsRunnable.time < smsRunnable.stopTime) {
            smsHandler.removeCallbacks(smsRunnable);
            smsHandler.post(smsRunnable);
        }
        if (voiceRunnable.time < voiceRunnable.stopTime) {
            voiceHandler.removeCallbacks(voiceRunnable);
            voiceHandler.post(voiceRunnable);
        }
    }

    private void sendMessageVCode() {
        // The button is greyed and the countdown starts before the request returns. The first tick
        // runs at once: time goes from 60 to 59, the label shows "59s", and the button becomes
        // unclickable.
        tv_send_sms.setBackgroundResource(R.drawable.bg_btn_dark_grey_5c);
        smsHandler.post(smsRunnable);
        MobilePayResClient.getInstance().sendMessageVCode(telephone, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(Response response, Throwable throwable) {
                // On failure the countdown is cancelled and reset, so the button is clickable
                // again with its send label and brand background.
                NetworkToastUtil.showResponseMessage(response, throwable, "发送验证码失败");
                smsHandler.removeCallbacks(smsRunnable);
                smsRunnable.reset();
            }

            @Override
            public void onSuccess(Response response) {
                Log.e(TAG, "message success");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that CommonUtils reports as fast double clicks are ignored, so one tap cannot send
        // two requests.
        if (CommonUtils.isFastDoubleClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
        } else if (id == R.id.tv_send_sms) {
            // Clearing the field also disables submit through the text watcher.
            et_validate.setText("");
            sendMessageVCode();
        } else if (id == R.id.tv_send_voice) {
            tv_remaining_time.setText("语音验证码将通过电话告知，请注意接听");
            // Greys the voice button right away. VoiceRunnable's first tick then makes it
            // unclickable.
            tv_send_voice.setTextColor(Color.parseColor("#FF999999"));
            voiceHandler.post(voiceRunnable);
            MobilePayResClient.getInstance().sendVoiceVCode(telephone, new AbstractRestClient.ResponseCallBack() {
                @Override
                public void onFailure(Response response, Throwable throwable) {
                    NetworkToastUtil.showResponseMessage(response, throwable, "发送验证码失败");
                    voiceHandler.removeCallbacks(voiceRunnable);
                    voiceRunnable.reset();
                }

                @Override
                public void onSuccess(Response response) {
                    Log.e(TAG, "voice success");
                }
            });
        } else if (id == R.id.tv_submit) {
            // Both countdowns are stopped and reset before any submit path runs, so the send
            // buttons become usable again whatever the outcome.
            smsHandler.removeCallbacks(smsRunnable);
            smsRunnable.reset();
            voiceHandler.removeCallbacks(voiceRunnable);
            voiceRunnable.reset();
            // Outside the forgot-password flow, the card is added with the phone and trimmed code.
            // In that flow, "FORGET_PWD_CLICK_CARD" verifies the code on the server first, and
            // "FORGET_PWD_ADD_CARD" adds the card. Any other value only stops the timers.
            if (!"FORGET_PAY_PASSWORD".equals(walletEntrance)) {
                mSupportBank.setPhoneNum(telephone);
                mSupportBank.setvCode(et_validate.getText().toString().trim());
                PayUtils.addBankCard(this, findViewById(R.id.root), mSupportBank, walletEntrance);
            } else {
                if ("FORGET_PWD_CLICK_CARD".equals(forgetPwdEntrance)) {
                    MobilePayResClient.getInstance().verifyVCode(et_validate.getText().toString().trim(), new AbstractRestClient.ResponseCallBack() {
                        @Override
                        public void onFailure(Response response, Throwable throwable) {
                            NetworkToastUtil.showResponseMessage(response, throwable, R.string.submit_failed);
                        }

                        @Override
                        public void onSuccess(Response response) {
                            // The activity finishes only after the new password has been set, not
                            // when the code is verified.
                            PasswordHelper.showDirectModifyPassWord(findViewById(R.id.root), new PasswordHelper.VerifyPwdAdapter() {
                                @Override
                                public void onVerifyNewPwdSuccess() {
                                    SendVCodeActivity.this.finish();
                                }
                            });
                        }
                    });
                } else if ("FORGET_PWD_ADD_CARD".equals(forgetPwdEntrance)) {
                    mSupportBank.setPhoneNum(telephone);
                    mSupportBank.setvCode(et_validate.getText().toString().trim());
                    PayUtils.addBankCard(this, findViewById(R.id.root), mSupportBank, walletEntrance);
                }
            }
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Drives the SMS button countdown. Starting from 60, ticks show "59s" down to "0s". The next
     * run finds time at 0 and calls reset, about 60 seconds after the start.
     */
    public class SMSRunnable implements Runnable {
        public int time = 60;
        public int stopTime = 60;
        /**
         * Set on the first tick. It makes reset choose the resend label instead of the first-send
         * label.
         */
        public boolean everRun = false;
        public WeakReference<TextView> smsTextView;

        public SMSRunnable(TextView smsTextView) {
            this.smsTextView = new WeakReference<>(smsTextView);
        }

        @Override
        public void run() {
            if (time > 0) {
                time--;
                TextView smsTextView = this.smsTextView.get();
                if (smsTextView != null) {
                    smsTextView.setText(time + "s");
                    smsHandler.postDelayed(this, 1000);
                    // True only on the first tick after a reset, so the button is disabled once
                    // per countdown.
                    if (time == stopTime - 1) {
                        smsTextView.setClickable(false);
                        everRun = true;
                    }
                }
            } else {
                reset();
            }
        }

        /**
         * Restores time to stopTime, which onStart reads as "not counting", and makes the button
         * clickable again. Its label depends on whether a countdown has ever run.
         */
        private void reset() {
            time = stopTime;
            TextView smsTextView = this.smsTextView.get();
            if (smsTextView != null) {
                smsTextView.setClickable(true);
                if (everRun) {
                    smsTextView.setText("重发短信验证码");
                } else {
                    smsTextView.setText("发送短信验证码");
                }
                smsTextView.setBackgroundResource(R.drawable.bg_brandcolor_5c);
            }
        }
    }

    /**
     * Voice counterpart of SMSRunnable. voiceHintView is the hint line and voiceButtonView the
     * button, which shows the count as "(59秒)".
     */
    public class VoiceRunnable implements Runnable {
        public WeakReference<TextView> voiceHintView;
        public WeakReference<TextView> voiceButtonView;
        public int time = 60;
        public int stopTime = 60;
        public boolean everRun = false;

        public VoiceRunnable(TextView hintView, TextView buttonView) {
            this.voiceHintView = new WeakReference<>(hintView);
            this.voiceButtonView = new WeakReference<>(buttonView);
        }

        /**
         * The hint line is rewritten on every tick, even if the button view has been collected.
         * Only a live button view keeps the countdown reposting.
         */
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
                        // Greys the label here as well as in onClick, so the button is grey even
                        // when the countdown is resumed from onStart.
                        buttonView.setTextColor(Color.parseColor("#ff999999"));
                        everRun = true;
                    }
                }
                TextView hintView = voiceHintView.get();
                if (hintView != null) {
                    hintView.setText("语音验证码将通过电话告知，请注意接听");
                }
            } else {
                reset();
            }
        }

        /**
         * Puts time back to stopTime, re-enables the button in blue with its first-get or
         * get-again label, and restores the hint prompt.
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
                hintView.setText("若长时间没有收到语音验证码，点击" );
            }
        }
    }
}
