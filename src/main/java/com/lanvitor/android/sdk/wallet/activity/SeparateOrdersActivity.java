/*
 * Shows one order's split-payment screen: a header with the pending, paid and total amounts, a
 * list of past payments, and a field for the next amount. Each onResume shows a loading dialog
 * and, 750 ms later, fetches the trade records; the result fills the list adapter and the header
 * and can switch to the success panel. The pay button checks the typed amount against the pending
 * amount, requests prepay data, and passes its sign, code, amount and business code to a routed
 * "payment"/"open" call. A static weak reference lets finishIfExists close the live instance from
 * elsewhere.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.adapter.SeparateOrdersAdapter;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.PrepayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.PayPrepareInfo;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.api.model.TradeRecords;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class SeparateOrdersActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_ORDER_CODE = "KEY_ORDER_CODE";
    public static final String KEY_PAYER_ID = "KEY_PAYER_ID";
    public static final String KEY_PAYER_TYPE = "KEY_PAYER_TYPE";
    public LoadingDialog loadingDialog;

    public static final String ACTION_GOTO_ORDER_DETAIL = "action_goto_order_detail";

    /**
     * Set in onCreate. onDestroy clears it only if it still points at the instance being
     * destroyed, so an older instance's teardown cannot wipe a newer one's reference.
     */
    public static WeakReference<Activity> sActivityWeakReference;

    public static void finishIfExists() {
        Activity existsActivity = sActivityWeakReference == null ? null : sActivityWeakReference.get();
        if (existsActivity != null) {
            existsActivity.finish();
        }
    }

    public String mOrderCode;
    public TextView tv_later_to_pay;
    public TextView tv_separate_orders_has_pay;
    public TextView tv_separate_orders_total_amount;
    public TextView tv_wait_pay_amount;
    public EditText et_amount;
    public ListView listView;
    public SeparateOrdersAdapter separateOrdersAdapter;
    public TradeRecords tradeRecords;
    public String mPayerId;
    public String mPayerType;
    public Handler handler = new Handler();

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
     * CLEAR_TOP is always added.
     */
    public static void start(Context context, String code, String payerId, String payerType) {
        Intent intent = new Intent(context, SeparateOrdersActivity.class);
        intent.putExtra(KEY_ORDER_CODE, code);
        intent.putExtra(KEY_PAYER_ID, payerId);
        intent.putExtra(KEY_PAYER_TYPE, payerType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_separate_orders);
        initView();
        // processExtraData may call finish when the order code is missing, but onCreate still goes
        // on to register this instance in sActivityWeakReference.
        processExtraData(getIntent());
        sActivityWeakReference = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sActivityWeakReference != null && sActivityWeakReference.get() == this) {
            sActivityWeakReference = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are updated here. The records are refetched on the onResume that
        // follows.
        processExtraData(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches, so the amounts are current after returning from a payment, and
        // the typed amount is cleared.
        loadingDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrderList();
            }
        }, 750);
        et_amount.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the delayed fetch if the screen pauses within 750 ms, so no request starts while
        // it is paused.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        View headerView = getLayoutInflater().inflate(R.layout.walletsdk_view_separate_orders_header, null);
        tv_separate_orders_has_pay = (TextView) headerView.findViewById(R.id.tv_separate_orders_has_pay);
        tv_separate_orders_total_amount = (TextView) headerView.findViewById(R.id.tv_separate_orders_total_amount);
        tv_wait_pay_amount = (TextView) headerView.findViewById(R.id.tv_wait_pay_amount);
        et_amount = (EditText) headerView.findViewById(R.id.et_amount);
        tv_later_to_pay = (TextView) headerView.findViewById(R.id.tv_later_to_pay);
        listView = (ListView) findViewById(R.id.listview);
        // The header holds the amounts and buttons and scrolls with the list. Its click listeners
        // are set on the header views, not found through the activity.
        listView.addHeaderView(headerView);

        tv_later_to_pay.setOnClickListener(this);
        headerView.findViewById(R.id.tv_to_pay).setOnClickListener(this);
        headerView.findViewById(R.id.tv_order_detail).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);

        // The screen always starts on the pay panel. Only initData switches to the success panel.
        findViewById(R.id.view_separate_orders_pay).setVisibility(View.VISIBLE);
        findViewById(R.id.view_separate_orders_pay_success).setVisibility(View.GONE);
    }

    private void processExtraData(Intent intent) {
        mOrderCode = intent.getStringExtra(KEY_ORDER_CODE);
        mPayerId = intent.getStringExtra(KEY_PAYER_ID);
        mPayerType = intent.getStringExtra(KEY_PAYER_TYPE);
        if (mOrderCode == null) {
            finish();
        }
    }

    private void requestOrderList() {
        // On success with a null model the dialog is dismissed and the views keep their earlier
        // values.
        PrepayResClient.getCheHang168PrepayClient().getTradeRecords(this, mOrderCode, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(Response response, Throwable throwable) {
                loadingDialog.dismiss();
                NetworkToastUtil.showResponseMessage(response, throwable, "请求交易记录失败");
            }

            @Override
            public void onSuccess(Response response) {
                loadingDialog.dismiss();
                tradeRecords = (TradeRecords) response.getModel();
                if (tradeRecords == null) {
                    return;
                }
                // Stores the records in the shared PaymentInfo singleton before the views are
                // filled.
                PaymentInfo.getInstance().setUnpaidAmount(tradeRecords);

                // A new adapter is built on every fetch, replacing the previous one.
                separateOrdersAdapter = new SeparateOrdersAdapter(SeparateOrdersActivity.this, tradeRecords.getTrade_records());
                listView.setAdapter(separateOrdersAdapter);
                initData(tradeRecords);
            }
        });
    }

    private void initData(TradeRecords tradeRecords) {
        // Only the pending amount goes through MoneyUtil formatting. The paid and total amounts
        // are shown as String.valueOf of their raw values.
        tv_wait_pay_amount.setText(MoneyUtil.toString(MoneyUtil.toCent(tradeRecords.getPending_amount())));
        tv_separate_orders_has_pay.setText(String.valueOf(tradeRecords.getAlready_paid_amount()));
        tv_separate_orders_total_amount.setText(String.valueOf(tradeRecords.getOrder_total_amount()));

        // Only ALL_PAY_SUCCESS swaps to the success panel. Nothing here swaps back, and unknown statuses
        // change no views.
        if (tradeRecords.getPayment_status() == TradeRecords.FIRST_PAY) {
            tv_later_to_pay.setVisibility(View.GONE);
        } else if (tradeRecords.getPayment_status() == TradeRecords.PAYED_BUT_NOT_FINISH) {
            tv_later_to_pay.setVisibility(View.VISIBLE);
        } else if (tradeRecords.getPayment_status() == TradeRecords.ALL_PAY_SUCCESS) {//完全支付
            findViewById(R.id.view_separate_orders_pay).setVisibility(View.GONE);
            findViewById(R.id.view_separate_orders_pay_success).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastDoubleClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_later_to_pay) {
            finish();
        } else if (id == R.id.tv_to_pay) {
            if (validatePay()) {
                loadingDialog.show();
                String amount = et_amount.getText().toString();
                // Sends the text exactly as typed. The converted value from validatePay is not
                // reused.
                PrepayResClient.getCheHang168PrepayClient().preparePay(this, mOrderCode, amount, mPayerId, mPayerType, new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onFailure(Response response, Throwable throwable) {
                        loadingDialog.dismiss();
                        NetworkToastUtil.showResponseMessage(response, throwable, "查询业务数据失败");
                    }

                    @Override
                    public void onSuccess(Response response) {
                        loadingDialog.dismiss();
                        PayPrepareInfo payPrepareInfo = (PayPrepareInfo) response.getModel();
                        if (payPrepareInfo == null) {
                            return;
                        }
                        // Hands off to the route "payment"/"open" with the prepay sign, payment
                        // code, amount and business code.
                        IntellijCall.create("payment", "open").put("sign", payPrepareInfo.getSign())
                                .put("paymentCode", payPrepareInfo.paymentCode)
                                .put("amount", payPrepareInfo.getMoney_amount())
                                .put("businessCode", payPrepareInfo.getBusiness_code()).call(SeparateOrdersActivity.this);
                    }
                });
            }
        } else if (id == R.id.tv_order_detail) {
            // Finishes first, then sends the order code in a local broadcast, which reaches only
            // receivers registered in this app process.
            finish();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_GOTO_ORDER_DETAIL).putExtra(KEY_ORDER_CODE, mOrderCode));
        } else if (id == R.id.iv_cancel) {
            finish();
        }
    }

    /**
     * Checks in this order: blank input, more than the pending amount, then zero. Both amounts go
     * through MoneyUtil.toCent, so they are compared in the same unit. The upper-bound check is
     * skipped while tradeRecords is null, that is, before the first fetch succeeds.
     */
    private boolean validatePay() {
        String money = et_amount.getText().toString();
        long cent = MoneyUtil.toCent(money);
        if (StringUtils.isBlank(money)) {
            ToastUtil.show("支付金额不能为空");
            return false;
        }
        if (tradeRecords != null && (cent > MoneyUtil.toCent(tradeRecords.getPending_amount()))) {
            ToastUtil.show("支付金额不得超过待支付金额，请重新输入");
            return false;
        }
        if (cent == 0) {
            ToastUtil.show("输入金额不能为0");
            return false;
        }
        return true;
    }

}
