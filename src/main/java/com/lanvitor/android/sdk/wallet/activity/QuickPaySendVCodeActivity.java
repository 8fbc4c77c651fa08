/*
 * Runs the SMS verification step of binding a card for quick payment. The caller passes a
 * serialized Params through start, and the page shows the masked phone number and a 60-second
 * resend countdown; submitting the typed code sends a captcha check. The countdown is an
 * SMSRunnable that re-posts itself through smsHandler every second: it starts on the first window
 * focus, restarts on each resend, pauses in onStop and resumes in onStart. A resend calls
 * bankInfoCheck, whose reply stores the bind number into Params, and the captcha check later sends
 * that bind number back.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.WalletSpayService;
import com.lanvitor.android.sdk.wallet.network.response_data.BankInfoCheckDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.CaptchaCheckDTO;
import com.lanvitor.android.sdk.wallet.utils.BackStackHelper;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.utils.ToastUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class QuickPaySendVCodeActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_PARAMS = "key_params";
	public EditText et_validate;
	public TextView tv_submit;
	public TextView tv_send_sms;


	public SMSRunnable smsRunnable;

	public Params mParams;


	/**
	 * Keeps the first three and last four characters and masks the rest, so "12345678901" becomes
	 * "123****8901". Null, empty, or strings of seven or fewer characters come back unchanged.
	 */
	private String formatTelephone(String mMobile) {
		if (null != mMobile && !mMobile.equals("") && mMobile.length() > 7) {
			int mCount = mMobile.length();
			mMobile = mMobile.subSequence(0, 3) + "****" + mMobile.subSequence(mCount - 4, mCount);
		}
		return mMobile;
	}

	private void initView() {
		// Read before the tip text below, which dereferences mParams, so the page requires the
		// KEY_PARAMS extra.
		mParams = (Params)getIntent().getSerializableExtra(KEY_PARAMS);
		et_validate = (EditText) this.findViewById(R.id.et_validate);
		tv_submit = (TextView) this.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		et_validate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled as soon as any character is typed; no length is checked.
                if (et_validate.getText() == null || et_validate.getText().toString().equals("")) {
                    tv_submit.setEnabled(false);
                } else {
                    tv_submit.setEnabled(true);
                }
            }
        });
		((TextView) this.findViewById(R.id.tv_tip)).setText(
				"本次操作需要短信验证，验证码已发送至手机：" + formatTelephone(mParams.mMobile) + "，请按提示操作");
		tv_send_sms = (TextView) findViewById(R.id.tv_send_sms);
		tv_send_sms.setOnClickListener(this);
		//隐藏分割线
		findViewById(R.id.divider).setVisibility(View.GONE);
		//隐藏语音发送按钮
		TextView tv_send_voice = ((TextView) findViewById(R.id.tv_send_voice));
		// The voice button gets a listener, but its whole container is hidden, so only SMS sending
		// is offered.
		tv_send_voice.setOnClickListener(this);
		((ViewGroup)tv_send_voice.getParent()).setVisibility(View.GONE);
		smsRunnable = new SMSRunnable(tv_send_sms);

		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	/**
	 * 发送验证码
	 */
	private void sendMessageVCode() {
		// The countdown starts before the request completes; a failed request stops it again and
		// restores the button.
		tv_send_sms.setBackgroundResource(R.drawable.bg_btn_dark_grey_5c);
		smsHandler.post(smsRunnable);
		ServiceAccessor.getWalletSpayService()
				.bankInfoCheck(mParams.mBankCardNo,
							   mParams.mUserRealName,
							   mParams.mMobile,
							   mParams.mUserIdCardNo,
							   mParams.mChannelCode)
				.enqueue(new AbsCallback<BankInfoCheckDTO>() {
					@Override
					public void onResponse(Call<StdResponse<BankInfoCheckDTO>> call,
										   Response<StdResponse<BankInfoCheckDTO>> response) {
						// The bind number taken from this reply replaces the one passed in Params
						// and is the value the later captchaCheck call sends.
						super.onResponse(call, response);
						// 向Params中保存绑定号码
						mParams.mBindNo = response.body().getData().bindNo;
					}

					@Override
					public void onFailure(Call<StdResponse<BankInfoCheckDTO>> call, Throwable t) {
						NetworkToastUtil.showMessage(t, "");
						smsHandler.removeCallbacks(smsRunnable);
						smsRunnable.reset();
					}
				});

	}


	public static void start(BaseActivity activity, Params params) {
		activity.startActivity(new Intent(activity, QuickPaySendVCodeActivity.class)
				.putExtra(KEY_PARAMS, params));
	}


	public static final class Params implements Serializable {
		public String mBankCardNo;
		public String mBankCardId;

		public String mChannelCode;
		public String mBindNo;
		public String mMobile = "";
		public String mUserRealName;
		public String mUserIdCardNo;

		public boolean mIsNewBind;

		public Params(String mBankCardNo, String mChannelCode, String mBindNo, String mMobile,
					  String mUserRealName, String mUserIdCardNo,boolean mIsNewBind, String mBankCardId) {
			this.mBankCardNo = mBankCardNo;
			this.mChannelCode = mChannelCode;
			this.mBindNo = mBindNo;
			this.mMobile = mMobile;
			this.mUserRealName = mUserRealName;
			this.mUserIdCardNo = mUserIdCardNo;
			this.mIsNewBind = mIsNewBind;
			this.mBankCardId = mBankCardId;
		}
	}

	@Override
	public void onClick(View v) {
		// Repeated taps in quick succession are dropped.
		if (CommonUtils.isFastDoubleClick(v)) {
			return;
		}

		int id = v.getId();
		if (id == R.id.tv_cancel) {
			CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
		} else if (id == R.id.tv_send_sms) {
			// 获取短信验证码
			et_validate.setText("");
			// Clearing the field first disables submit through the text watcher, then a new code
			// is requested.
			sendMessageVCode();
		} else if (id == R.id.tv_submit) {
			final LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			// The new-bind flag is sent as 1 or 0, and an empty card id is sent as null.
			ServiceAccessor.getWalletSpayService()
					.captchaCheck(mParams.mBankCardNo,
								  mParams.mUserRealName,
								  mParams.mMobile,
								  mParams.mUserIdCardNo,
								  mParams.mChannelCode,
								  et_validate.getText().toString(),
								  mParams.mBindNo,
								  mParams.mIsNewBind ? 1 : 0,
								  TextUtils.isEmpty(mParams.mBankCardId)? null : mParams.mBankCardId)
					.enqueue(new AbsCallback<CaptchaCheckDTO>() {
						@Override
						public void onFailure(Call<StdResponse<CaptchaCheckDTO>> call, Throwable t) {
							loadingDialog.dismiss();

							NetworkToastUtil.showMessage(t, "验证失败");
						}

						@Override
						public void onResponse(Call<StdResponse<CaptchaCheckDTO>> call,
											   Response<StdResponse<CaptchaCheckDTO>> response) {
							super.onResponse(call, response);

							ToastUtil.show("绑定成功");
							loadingDialog.dismiss();
							// On success the activity hands itself to BackStackHelper with
							// PayOrRechargeActivity as the target.
							BackStackHelper.getInstance().target(PayOrRechargeActivity.class).startFinishProcess(QuickPaySendVCodeActivity.this);
						}
					});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletsdk_activity_send_vcode);
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard from whichever view has focus when the page pauses.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Handles only MSG_STOP_MESSAGE_VCODE, which cancels pending countdown ticks; any other
	 * message returns false, unhandled.
	 */
	public final Handler smsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case MSG_STOP_MESSAGE_VCODE:
					smsHandler.removeCallbacks(smsRunnable);
					return true;
			}
			return false;
		}
	});
	public static final int MSG_STOP_MESSAGE_VCODE = 1;

	/**
	 * Countdown for the send button: time starts at stopTime, 60, and drops by one on each run.
	 */
	public class SMSRunnable implements Runnable {
		public int time = 60;
		public final int stopTime = 60;

		/**
		 * Set on the first tick; it decides whether reset labels the button for a first send or a
		 * resend.
		 */
		public boolean everRun = false;

		/**
		 * Held weakly so pending ticks do not keep the view alive; once the view is gone, run
		 * stops re-posting.
		 */
		public WeakReference<TextView> smsTextView;

		public SMSRunnable(TextView smsTextView) {
			this.smsTextView = new WeakReference<>(smsTextView);
		}

		/**
		 * Returns time to 60, so onStart no longer sees a countdown in progress, and makes the
		 * button tappable again.
		 */
		private void reset() {
			time = stopTime;
			TextView textView = smsTextView.get();
			if (null != textView) {
				textView.setClickable(true);
				//设置文本
				if (everRun) {
					textView.setText("重发短信验证码");
				} else {
					textView.setText("发送短信验证码");
				}
				textView.setBackgroundResource(R.drawable.bg_brandcolor_5c);
			}
		}

		@Override
		public void run() {
			// Trace: the first run turns 60 into 59, shows "59s" and disables the button. The
			// sixtieth run shows "0s", and the next run finds time 0 and calls reset, about a
			// minute after the start.
			if (time > 0) {
				time--;

				TextView textView = smsTextView.get();
				if (textView != null) {
					textView.setText(time + "s");
					// Each tick queues the next one a second later while the view still exists.
					smsHandler.postDelayed(this, 1000);
					if (time == stopTime - 1) {
						textView.setClickable(false);
						everRun = true;
					}
				}

			} else {
				reset();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus only starts the countdown and sends no request; the tip text treats the
		// code as already sent.
		if (hasFocus && firstTime) {
			firstTime = false;
			tv_send_sms.setBackgroundResource(R.drawable.bg_btn_dark_grey_5c);
			smsHandler.post(smsRunnable);
		}
	}

	public boolean firstTime = true;

	@Override
	public void onStop() {
		super.onStop();
		// Drops any pending countdown ticks and messages. This stops the timer; onStart resumes
		// it.
		smsHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A time below 60 means a countdown was running when onStop removed its callbacks, so it
		// resumes from where it stopped.
		if (smsRunnable.time < smsRunnable.stopTime) {
			smsHandler.post(smsRunnable);
		}
	}
}
