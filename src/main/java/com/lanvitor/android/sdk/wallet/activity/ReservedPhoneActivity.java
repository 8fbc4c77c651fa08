/*
 * Collects the phone number the user reserved with the bank for a previously chosen card. The card
 * arrives as a SupportBank extra and is shown as the bank name plus its last four digits; the user
 * then enters the phone number and accepts the agreement. isValidForm runs from text watchers on
 * both fields and from taps on the checkbox, and keeps submit enabled only when the form is
 * complete. Submitting asks MobilePayResClient to verify the card with that number; success opens
 * SendVCodeActivity with the number and card, and failure shows a confirm dialog.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.dialogs.BankPhoneInfoDialog;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

/**
 * 输入预留的手机号
 */
public class ReservedPhoneActivity extends BaseActivity implements View.OnClickListener {
	public CheckBox cb_agree;
	public EditText et_card_type;
	public EditText et_phone;
	public ImageView iv_phone_info,iv_clear;
	public TextView tv_submit;
	public LoadingDialog loadingDialog;
	public SupportBank mSupportBank; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletsdk_activity_reserved_phone);

		// Registers this page with PaymentInfo before any view is set up.
		PaymentInfo.getInstance().putIntoFlow(this);
		initView();
	}
	
	private void initView(){
		loadingDialog = new LoadingDialog(this);
		// The user may cancel the loading dialog while verification runs.
		loadingDialog.setCancelable(true);
		mSupportBank = (SupportBank) this.getIntent().getSerializableExtra("SUPPORT_SELECT_BANK_CARD");
		et_card_type = (EditText)findViewById(R.id.et_card_type);
		et_phone = (EditText)findViewById(R.id.et_phone);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		cb_agree = (CheckBox)findViewById(R.id.cb_agree);
		iv_phone_info = (ImageView)findViewById(R.id.iv_phone_info);
		iv_clear = (ImageView)findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_phone_info.setOnClickListener(this);
		findViewById(R.id.iv_cancel).setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
		cb_agree.setOnClickListener(this);
		
		// Both fields re-run isValidForm after every change; the phone field gets a second watcher
		// below for its icons.
		setTextWatcher(new EditText[]{ et_card_type, et_phone});
		setBankData(mSupportBank);
		et_phone.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				photoLayout();
			}
		});
		
	}
	
	// 输入栏判断
	private void isValidForm() {
		// Submit needs a non-empty card field, a phone number of at least 11 characters and a
		// checked agreement box, so ten digits keep the button disabled. The length counts
		// untrimmed text, while submit trims it.
		if (StringUtils.isEmpty(et_card_type.getText().toString()) 
        		|| StringUtils.isEmpty(et_phone.getText().toString())
        		|| et_phone.getText().length() <= 10
        		|| !cb_agree.isChecked()) {
        	tv_submit.setEnabled(false);
        } else {
        	tv_submit.setEnabled(true);
        }
    }

	// 点击事件
	@Override
	public void onClick(View v) {
		// A tap rejected as a quick repeat still refreshes the button state, so the checkbox
		// change that tap made is not missed.
		if(CommonUtils.isFastDoubleClick(v)){
			isValidForm();
			return;
		}
		int id = v.getId();
		if (id == R.id.iv_cancel) {
			CommonUtils.finishActivityWithAnim(this,R.anim.slide_right_out);
		} else if (id == R.id.tv_submit) {
			loadingDialog.show();
			final String phoneNum = et_phone.getText().toString().trim();
			MobilePayResClient.getInstance().verifyBankCard(mSupportBank, phoneNum, new AbstractRestClient.ResponseCallBack() {
	            @Override
	            public void onSuccess(Response response) {
	            	loadingDialog.dismiss();
	            	// Passes the number and card on under the extra names the next page reads.
	            	Intent intent = new Intent(ReservedPhoneActivity.this, SendVCodeActivity.class);
	            	intent.putExtra("KEY_TELEPHONE_NUMBER", phoneNum);
	            	intent.putExtra("SUPPORT_SELECT_BANK_CARD", mSupportBank);
	            	
	            	startActivity(intent);
	            }
	
	            @Override
	            public void onFailure(Response response, Throwable error) {
	            	loadingDialog.dismiss();
	            	// A failure with no response, only a Throwable, shows a generic message.
	            	showConfimDialog(ReservedPhoneActivity.this, response != null ? response.getMessage() : "网络异常，请稍后重试");
	            }
	        });
		} else if (id == R.id.tv_agreement) {
			// Opens the wallet agreement in the in-app web view.
			WebViewActivity.start(this, Constant.URL_WALLET_AGREEMENT);
		} else if (id == R.id.cb_agree) {
			isValidForm();
		} else if (id == R.id.iv_phone_info) {
			showBankPhoneDialog();
		} else if (id == R.id.iv_clear) {
			// Clearing the field fires both watchers, which hide the clear icon and disable
			// submit.
			et_phone.setText("");
		}
	}
	
	private void photoLayout() {
		// Swaps the clear icon and the info icon so that exactly one of them shows.
		if (et_phone.getText().length() > 0) {
			iv_clear.setVisibility(View.VISIBLE);
			iv_phone_info.setVisibility(View.GONE);
		}else {
			iv_clear.setVisibility(View.GONE);
			iv_phone_info.setVisibility(View.VISIBLE);
		}
	}
	private void setTextWatcher(EditText[] mEditTexts) {
		for (EditText editText : mEditTexts) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
        		public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
				@Override
        		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
	        	public void afterTextChanged(Editable s) {
					isValidForm();
				}
			});
		}
	}
	
	private void setBankData(SupportBank supportBank) {
		// With no card extra the field stays empty, so submit can never be enabled.
		if(supportBank != null){
			String cardNum = "";
			// Shows only the last four digits, so a card number ending 1234 gives "(1234)"; a
			// number of four or fewer digits gives empty brackets.
			if(supportBank.getCardNo() != null && supportBank.getCardNo().length() > 4){
				cardNum = supportBank.getCardNo().substring(supportBank.getCardNo().length() - 4);
			}
			et_card_type.setText(supportBank.getName() + " 借记卡" + " (" + cardNum + ")");
		}
	}
	
	private void showBankPhoneDialog() {
		BankPhoneInfoDialog mDialog = new BankPhoneInfoDialog(this, R.style.dialog);
        Window mWindow = mDialog.getWindow();
        if( mWindow != null) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // Anchors the dialog window at the bottom and lets it fill the screen.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mWindow.setAttributes(lp);
        }
        mDialog.show();
	}
	
	/**
	 * Static, so any Context can call it; the single left button only dismisses the dialog.
	 */
	public static void showConfimDialog(Context context, String message) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setMessage(message);
			confirmDialog.setLeftButton("确定", new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
		confirmDialog.show();
	}
}
