/*
 * Collects a payment for an order. The user types an amount and picks a pay method, the server
 * returns the fee, and submitting creates an online collection transaction. start() puts the order
 * id into the intent, and onCreate closes the screen if the id is missing. Typing posts a
 * debounced message to EtAmountHandler. That handler, like a pay-method change in the adapter,
 * calls refreshFee(), which disables submit until a fee response arrives. Submitting runs
 * collectProcess, which sends the amount and order id through PrepayResClient.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.adapter.PayMethodListAdapter;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.api.PrepayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.Transaction;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.model_helper.OnChangedListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.CalcFeeResultDTO;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;

/**
 *  代申请收款入口代码
 *  代申请收款，后台走的是线上通道
 *
 */
public class SaleCarCollectActivity extends BaseActivity implements View.OnClickListener {
    public final String TAG = "SaleCarCollectActivity";

    /**
     * Intent extra that carries the order id; start() writes it and onCreate reads it back.
     */
    public static final String KEY_ORDER_ID = "key_order_id";

    public String                  mOrderId;
    public LoadingDialog           mLoadingDialog;

    public PayMethodListAdapter    adapter;
    public EditText                et_amount;
    public ViewGroup               arrive_amount_area;
    public TextView                tv_indeed_to_account_amount;
    public TextView                tv_fee;

    /**
     * Message.what value used by the amount debounce; EtAmountHandler accepts no other value.
     */
    public final int MSG_ETAMOUT = 1;

    /**
     * Created with the no-argument Handler constructor inside initView, so it binds to the main
     * thread's looper and its messages run on the UI thread.
     */
    public Handler etAmountHandler;

    public static void start(Context context, String orderId) {
        // A null or empty order id launches nothing, which matches the check onCreate makes.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Intent intent = new Intent(context, SaleCarCollectActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        // A non-Activity context has no task of its own to start into, so NEW_TASK is added only
        // in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_salecar_collect);
        mOrderId = getIntent().getStringExtra(KEY_ORDER_ID);
        // Without an order id there is nothing to collect against, so the screen closes before any
        // view is wired up.
        if (TextUtils.isEmpty(mOrderId)) {
            finish();
            return;
        }

        initView();
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        // The handler and the fee views must exist before the text watcher is attached, because
        // the watcher uses both on its first edit.
        etAmountHandler = new EtAmountHandler();

        // UI
        arrive_amount_area = findById(R.id.arrive_amount_area);
        tv_indeed_to_account_amount = findById(R.id.tv_indeed_to_account_amount);
        tv_fee = findById(R.id.tv_fee);

        et_amount = (EditText) findById(R.id.et_amount);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String amount = et_amount.getText().toString().trim();
                // A blank amount, or one that converts to 0 cents, hides the fee area at once
                // instead of asking the server.
                if (StringUtils.isBlank(amount) || MoneyUtil.toCent(amount) == 0) {
                    resetFeeData();
                    return;
                } else {
                    // Removing the pending message before posting a new one debounces typing. Each
                    // keystroke restarts the 200 ms delay, so typing "12.5" quickly sends one fee
                    // request rather than four.
                    etAmountHandler.removeMessages(MSG_ETAMOUT);
                    etAmountHandler.sendEmptyMessageDelayed(MSG_ETAMOUT, 200);
                }
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);

        // The adapter gets the same business code and "directpay" scene that calcFee sends, and
        // every selection change triggers a fresh fee query.
        adapter = new PayMethodListAdapter(WalletSdk.getConfig().getBusinessCode(), "directpay", new OnChangedListener<PayMethodInfo>() {
            @Override
            public void onChanged(PayMethodInfo oldModel, PayMethodInfo newModel) {
                refreshFee();
            }
        });
        final RecyclerView listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
    }


    // -----------------------------
    // logics
    // ------------------------------

    /**
     * 刷新手续费
     */
    private void refreshFee() {
        String amount = et_amount.getText().toString();
        PayMethodInfo currentPayMethod = adapter.getSelectedPayMethod();
        // With no amount or no selected method it returns quietly and leaves the submit button as
        // it was.
        if (TextUtils.isEmpty(amount) || currentPayMethod == null) {
            return;
        }
        // Submit stays disabled until a fee response with data arrives, so it cannot be pressed
        // while the fee is unknown.
        findViewById(R.id.tv_submit).setEnabled(false);

        ServiceAccessor
                .getWalletSpayService()
                .calcFee(MoneyUtil.toCent(amount),
                        currentPayMethod.getChannelName(),
                        WalletSdk.getConfig().getBusinessCode(),
                        "directpay")
                .enqueue(new AbsCallback<CalcFeeResultDTO>() {
                    @Override
                    public void onFailure(Call<StdResponse<CalcFeeResultDTO>> call, Throwable t) {
                        findViewById(R.id.tv_submit).setEnabled(false);
                        NetworkToastUtil.showMessage(t, "网路异常,获取手续费失败");
                    }

                    @Override
                    public void onResponse(Call<StdResponse<CalcFeeResultDTO>> call,
                                           retrofit2.Response<StdResponse<CalcFeeResultDTO>> response) {
                        super.onResponse(call, response);

                        CalcFeeResultDTO result = response.body() == null ? null : response.body().getData();
                        // If the body or its data is missing, submit stays disabled and the fee
                        // area keeps its previous state.
                        if (result == null) {
                            return;
                        }
                        // Only a positive fee shows the breakdown: arrivalFens becomes the amount
                        // received and feeFens fills the fee label. A zero fee hides the area.
                        if (result.feeFens > 0) {
                            arrive_amount_area.setVisibility(View.VISIBLE);
                            tv_indeed_to_account_amount.setText(MoneyUtil.toString(result.arrivalFens));
                            tv_fee.setText(StringUtils.format("含手续费%s元", MoneyUtil.toString(result.feeFens)));
                        } else {
                            arrive_amount_area.setVisibility(View.GONE);
                        }
                        findViewById(R.id.tv_submit).setEnabled(true);
                    }

                });
    }



    // -----------------------------
    // Clicks
    // ------------------------------
    @Override
    public void onClick(View v) {
        // Rapid repeated taps on the same view are dropped, so one press cannot submit twice.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_submit) {
            // The selection is saved before collectProcess validates the amount, so it is saved
            // even when the amount turns out to be blank.
            adapter.saveCurrentSelection();
            collectProcess();
        } else if (id == R.id.tv_agreement) {
            WebViewActivity.start(this, Constant.URL_CHARGE_AGREEMENT);
        } else if (id == R.id.iv_cancel) {
            finish();
        }
    }

    private void collectProcess() {
        String amount = et_amount.getText().toString();
        // Same blank/zero rule as the text watcher. Trimming applies only to the cent check; the
        // untrimmed text is what gets sent.
        if (StringUtils.isBlank(amount) || MoneyUtil.toCent(amount.trim()) == 0) {
            return;
        }
        PayMethodInfo payMethodInfo = adapter.getSelectedPayMethod();
        if (payMethodInfo == null) {
            ToastUtil.show("请选择一种支付方式");
            return;
        }
        try {
            // The request carries the raw amount string and the order id, not the cent value used
            // for the fee query, and no pay method is passed.
            PrepayResClient.getOriginalClient().createOnlineCollectionTransaction(SaleCarCollectActivity.this, amount, mOrderId, new AbstractRestClient.ResponseCallBack() {
                @Override
                public void onFailure(Response rawResponse, Throwable throwable) {
                    mLoadingDialog.dismiss();
                    NetworkToastUtil.showResponseMessage(rawResponse, throwable, "创建交易失败");
                }

                @Override
                public void onSuccess(Response response) {
                    // The dialog is dismissed on both outcomes. On success the Transaction model
                    // is read and a toast is shown; no further screen is opened here.
                    mLoadingDialog.dismiss();
                    Transaction transaction = (Transaction) response.getModel();
                    ToastUtil.show("暂不支持拉卡拉支付方式");
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed to the
            // stack trace.
            e.printStackTrace();
        }
    }



    private void resetFeeData() {
        // Only the container is hidden. The text views keep their last values until the next
        // positive-fee response overwrites them.
        arrive_amount_area.setVisibility(View.GONE);
    }


    /**
     * A non-static inner class, so it reads et_amount from the enclosing activity. Any message
     * other than MSG_ETAMOUT throws.
     */
    public class EtAmountHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ETAMOUT:
                    String amount = et_amount.getText().toString();
                    // The blank path in afterTextChanged does not remove a pending message, so the
                    // text is checked again when the message fires.
                    if (!StringUtils.isBlank(amount)) {
                        refreshFee();
                    }
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }
}
