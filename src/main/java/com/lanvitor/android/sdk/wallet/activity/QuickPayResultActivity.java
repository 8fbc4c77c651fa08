/*
 * Shows the outcome of a quick payment. A caller fills an Intent through start, onCreate reads the
 * result code and checks its range, initView binds the views and click handlers, and setupView
 * fills them in. The result code 1, 2 or 3 picks the icon, text colour and button label from three
 * parallel arrays at index code minus one, so those arrays must keep the order of the TRADE_RESULT
 * constants. The confirm button always closes the page; for the unknown-status case it first opens
 * the transaction record list.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.utils.ToastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 快捷支付结果页面
 */
public final class QuickPayResultActivity extends BaseActivity {

	/**
	 * Source-only marker with no runtime check, so the range test in onCreate is what guards the
	 * array lookups.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface TradeResult {}

	public static final int TRADE_RESULT_SUCCESS = 1;   //支付成功
	public static final int TRADE_RESULT_FAILURE = 2;   //支付失败
	public static final int TRADE_RESULT_NETWORK_ERROR = 3; //网络异常，支付状态未知

	public static final String KEY_TRADE_RESULT = "key_trade_result";
	public static final String KEY_TRADE_RESULT_TEXT = "key_trade_result_text";
	public static final String KEY_REASON = "key_reason";
	public static final String KEY_AMOUNT = "key_amount";
	public static final String KEY_BANK_NAME = "key_bank_name";
	public static final String KEY_TRADE_SEQ_NO = "key_trade_seq_no";
	public static final String KEY_TRADE_TIME = "key_trade_time";

	public ImageView trade_result_iv;
	public TextView trade_result_tv;

	public TextView failure_reason_tv;

	public TextView actual_pay_tv;
	public TextView bank_card_no_tv;
	public TextView trade_seq_no_tv;
	public TextView trade_date_time_tv;

	public TextView confirm_tv;

	@TradeResult
	public int mTradeResult;

	/**
	 * Indexed by result code minus one: code 1 uses the first entry and code 3 the third. A new
	 * result code needs an entry here, in RESULT_TEXT_COLOR and in BUTTON_TEXT.
	 */
	public static final int[] RESULT_ICON_RES_ID = new int[]{
			R.drawable.ic_trade_detail_success,
			R.drawable.ic_trade_detail_fail,
			R.drawable.ic_trade_detail_progress};

	public static final int[] RESULT_TEXT_COLOR = new int[]{
			Color.parseColor("#1DBF6E"),
			Color.parseColor("#FF4040"),
			Color.parseColor("#FF6933")};

	public String mResultText;
	public String mReason;
	public String mAmount;
	public String mBankName;
	public String mTradeSeqNo;
	public String mTradeTime;

	/**
	 * Built once when the class loads, from the host application's strings. The third label, for
	 * result 3, is fixed text.
	 */
	public static final String[] BUTTON_TEXT = new String[]{Sdk.getHostInfo().getApplication().getString(R.string.complete),Sdk.getHostInfo().getApplication().getString(R.string.back),"查看明细"};



	private void initView() {
		findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		trade_result_iv = (ImageView) findViewById(R.id.trade_result_iv);
		trade_result_tv = (TextView) findViewById(R.id.trade_result_tv);
		failure_reason_tv = (TextView) findViewById(R.id.failure_reason_tv);
		actual_pay_tv = (TextView) findViewById(R.id.actual_pay_tv);
		bank_card_no_tv = (TextView) findViewById(R.id.bank_card_no_tv);
		trade_seq_no_tv = (TextView) findViewById(R.id.trade_seq_no_tv);
		trade_date_time_tv = (TextView) findViewById(R.id.trade_date_time_tv);
		confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		confirm_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the unknown-status result leads to the record list, with billType 0 and an
				// empty accountCode passed as given.
				if(mTradeResult == TRADE_RESULT_NETWORK_ERROR){
					//查看流水明细
					Intent intent = new Intent(QuickPayResultActivity.this, TransRecordActivity.class);
					intent.putExtra("billType", 0);
					intent.putExtra("accountCode", "");
					CommonUtils.startActivityWithAnim(QuickPayResultActivity.this,intent);
				}
				// Runs for every result, so this page also closes after opening the record list.
				finish();
			}
		});
	}

	private void setupView() {
		// Example: mTradeResult 2 gives index 1, which selects the failure icon, the second colour
		// and the back label.
		trade_result_iv.setImageResource(RESULT_ICON_RES_ID[mTradeResult - 1]);
		trade_result_tv.setText(mResultText);
		trade_result_tv.setTextColor(RESULT_TEXT_COLOR[mTradeResult - 1]);
		failure_reason_tv.setText(mReason);
		// A null or empty reason hides the row rather than showing it blank.
		failure_reason_tv.setVisibility(TextUtils.isEmpty(mReason) ? View.GONE : View.VISIBLE);
		actual_pay_tv.setText(mAmount + "元");
		bank_card_no_tv.setText(mBankName);
		trade_seq_no_tv.setText(mTradeSeqNo);
		trade_date_time_tv.setText(mTradeTime);
		confirm_tv.setText(BUTTON_TEXT[mTradeResult - 1]);
	}

	/**
	 * @param activity activity
	 * @param tradeResult 交易结果
	 * @param tradeResultText 交易结果的文字描述
	 * @param reason 失败原因
	 * @param amount 交易金额 下单金额
	 * @param bankName 银行名称
	 * @param tradeSeqNo 交易流水号
	 * @param tradeTime 交易时间
	 */
	public static void start(BaseActivity activity, @TradeResult int tradeResult, String tradeResultText, String reason,
							 String amount, String bankName, String tradeSeqNo, String tradeTime) {
		activity.startActivity(new Intent(activity, QuickPayResultActivity.class)
				.putExtra(KEY_TRADE_RESULT, tradeResult)
				.putExtra(KEY_TRADE_RESULT_TEXT, tradeResultText)
				.putExtra(KEY_REASON, reason)
				.putExtra(KEY_AMOUNT, amount)
				.putExtra(KEY_BANK_NAME, bankName)
				.putExtra(KEY_TRADE_SEQ_NO, tradeSeqNo)
				.putExtra(KEY_TRADE_TIME, tradeTime));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletsdk_activity_quick_pay_result);

		Intent intent = getIntent();

		// A missing extra yields 0, which fails the range check below.
		mTradeResult = intent.getIntExtra(KEY_TRADE_RESULT, 0);
		// Values outside 1..3 would index past the arrays in setupView, so the page shows a toast
		// and closes before any view is bound.
		if (mTradeResult < TRADE_RESULT_SUCCESS || mTradeResult > TRADE_RESULT_NETWORK_ERROR) {
			ToastUtil.show("未知的支付结果");
			finish();
			return;
		}
		mResultText = intent.getStringExtra(KEY_TRADE_RESULT_TEXT);
		mReason = intent.getStringExtra(KEY_REASON);
		mAmount = intent.getStringExtra(KEY_AMOUNT);
		mBankName = intent.getStringExtra(KEY_BANK_NAME);
		mTradeSeqNo = intent.getStringExtra(KEY_TRADE_SEQ_NO);
		mTradeTime = intent.getStringExtra(KEY_TRADE_TIME);

		// initView must run first, because setupView writes into the views it looks up.
		initView();
		setupView();
	}
}
