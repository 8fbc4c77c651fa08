/*
 * Recharge screen: the user enters an amount and picks a channel from the adapter's list. Each
 * edit is debounced and sent to calcFee, and the submit button is enabled only once a fee result
 * for the current input has arrived. Submitting dispatches on the selected method's index id. It
 * goes either to a wallet payment screen, to a recharge request whose reply is handed to the
 * third-party payment flow, or, for an earnest money account, to a password check before that
 * request. A local broadcast of a successful payment result closes the page.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.adapter.PayMethodListAdapter;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.dialogs.MyDialog;
import com.lanvitor.android.sdk.wallet.dialogs.PayPasswordListener;
import com.lanvitor.android.sdk.wallet.fragment.CheckAuthFragment;
import com.lanvitor.android.sdk.wallet.model_helper.OnChangedListener;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.request_data.RechargeUseThirdPartyRequestData;
import com.lanvitor.android.sdk.wallet.network.response_data.CalcFeeResultDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.PayMethodListDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.ThirdPartyPaymentResultDTO;
import com.lanvitor.android.sdk.wallet.top.R;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

/**
 * 充值页面
 */
public class NewChargeMethodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate and written by start. The request code extra is only put
     * when a code is given, so its presence marks a Router launch.
     */
    public static final String KEY_AMOUNT = "key_amount";
    public static final String KEY_BUSINESS_CODE = "key_business_code";
    public static final String KEY_REQUEST_CODE = "request_code";
    public static final String KEY_EARNEST_MONEY_ACCOUNT_CODE = "earnest_money_account_code";


    /**
     * 充值金额输入框
     */
    public EditText et_amount;

    public View tv_submit;
    public ViewGroup payable_amount_area;
    public TextView tv_indeed_pay_amount, tv_fee, tv_fee_charged_by;

    /**
     * 支持的充值渠道列表的适配器
     */
    public PayMethodListAdapter adapter;

    /**
     * Raw extras from the launching intent. mBusinessCode is never empty past onCreate, because an
     * empty one finishes the page.
     */
    public String mInitialAmount;
    public String mBusinessCode;
    public String mEarnestMoneyAccountCode;
    /**
     * Null when the intent carried no request code. It is passed on unchanged to the payment
     * notifications and follow-up screens.
     */
    public Integer mRouterRequestCode;   // Router启动时传入的请求码

    /**
     * Null until a calcFee response for the current amount and method carries data. Cleared
     * whenever a new fee calculation is needed.
     */
    public CalcFeeResultDTO mCalcFeeResultDTO; // 手续费计算结果 DTO

    /**
     * Generation counter for fee requests. Each text edit and each startRefreshFee call bumps it,
     * and a reply is applied only if the value it captured is still current. Example: an edit
     * makes it 1 and the debounced refresh sends with 2. A further edit then makes it 3 before
     * that reply arrives, so the reply for 2 is dropped.
     */
    private int mFeeRequestSeq;

    /**
     * What-code for the debounced fee refresh that the amount watcher posts.
     */
    public final int MSG_ETAMOUT = 1;
    public Handler etAmountHandler;

    /**
     * Last ad channel reported by the adapter, read when the ad image is tapped.
     */
    public PayMethodListDTO.ADChannel adChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_charge_method);
        final Intent intent = getIntent();
        mInitialAmount = intent.getStringExtra(KEY_AMOUNT);
        mBusinessCode = intent.getStringExtra(KEY_BUSINESS_CODE);
        mEarnestMoneyAccountCode = intent.getStringExtra(KEY_EARNEST_MONEY_ACCOUNT_CODE);
        initRouterRequestCode(intent);

        // Every fee and recharge request carries the business code. Without one, the page closes
        // before any view is built or the receiver is registered.
        if (TextUtils.isEmpty(mBusinessCode)) {
            ToastUtil.show("未指定业务码，无法进行充值");
            finish();
            return;
        }

        initView();
        // 资质检查与引导
        final String FRAGMENT_TAG = CheckAuthFragment.class.getName();
        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup keeps a recreated activity, whose fragments the FragmentManager restores,
        // from adding a second auth check fragment.
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            fm.beginTransaction().add(CheckAuthFragment.newFragment(false), FRAGMENT_TAG).commit();
        }

        // Registered here and removed in onDestroy, so pay results are only heard while this
        // activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPayResultBroadcastReceiver,
                new IntentFilter("sdk.wallet.pay.result"));
    }

    public final BroadcastReceiver mPayResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final PaymentInfo paymentInfo = (PaymentInfo) intent.getSerializableExtra("sdk.wallet.pay.info");
            // Only a successful result closes the page. Any other result leaves it open so the user can
            // retry.
            if (paymentInfo.getPayResult() == PaymentInfo.PAY_RESULT_SUCCESS) {
                // 若支付成功，则关闭当前界面
                NewChargeMethodActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPayResultBroadcastReceiver);
    }


    /**
     * hasExtra is checked because getIntExtra alone cannot tell a missing code from a real 0.
     */
    private void initRouterRequestCode(final Intent intent) {
        // 传入了 "request_code" 时视为由Router启动，否则为未通过Router启动
        if (intent.hasExtra(KEY_REQUEST_CODE)) {
            mRouterRequestCode = intent.getIntExtra(KEY_REQUEST_CODE, 0);
        } else {
            mRouterRequestCode = null;
        }
    }

    /**
     * Runs the debounced fee refresh on the main thread. The blank and selection checks are
     * repeated because either may have changed during the 200 ms delay. Any other message code is
     * treated as a programming error.
     */
    public class EtAmountHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ETAMOUT:
                    if (!StringUtils.isBlank(et_amount.getText().toString())
                            && adapter.getSelectedPayMethod() != null) {

                        startRefreshFee(et_amount.getText().toString(), adapter.getSelectedPayMethod());
                    }
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    private void initView() {
        // Created first, since the text watcher attached below posts to it.
        etAmountHandler = new EtAmountHandler();

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);

        et_amount = (EditText) findViewById(R.id.et_amount);
        // Set before the watcher is attached, so the initial amount does not start a fee refresh
        // from here.
        et_amount.setText(mInitialAmount);
        payable_amount_area = (ViewGroup) findViewById(R.id.payable_amount_area);
        tv_indeed_pay_amount = (TextView) findViewById(R.id.tv_indeed_pay_amount);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_fee_charged_by = (TextView) findViewById(R.id.tv_fee_charged_by);

        final ImageView offline_recharge_ad_img = (ImageView) findViewById(R.id.offline_recharge_ad_img);
        // A tap opens the ad's link through the Router, but only once an ad channel with a
        // non-empty link has been reported.
        offline_recharge_ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adChannel != null && !TextUtils.isEmpty(adChannel.linkUrl)) {
                    Router.start(v.getContext(), adChannel.linkUrl);
                }
            }
        });

        // A change of selected method refreshes the fee at once, without the debounce used for
        // typing. A change of ad channel updates the ad image, and a null channel leaves the
        // image's visibility as it was.
        adapter = new PayMethodListAdapter(mBusinessCode, "recharge",
                new OnChangedListener<PayMethodInfo>() {
                    @Override
                    public void onChanged(PayMethodInfo oldData, PayMethodInfo newData) {
                        startRefreshFee(et_amount.getText().toString(), adapter.getSelectedPayMethod());
                    }
                }, new OnChangedListener<PayMethodListDTO.ADChannel>() {
            @Override
            public void onChanged(PayMethodListDTO.ADChannel oldData, PayMethodListDTO.ADChannel newData) {
                adChannel = newData;
                if (adChannel != null) {
                    if (adChannel.isShowAd()) {
                        offline_recharge_ad_img.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(adChannel.picUrl)) {
                            ImageUtil.load(offline_recharge_ad_img, adChannel.picUrl);
                        }
                    } else {
                        offline_recharge_ad_img.setVisibility(View.GONE);
                    }
                }
            }
        });
        adapter.prepareGotoAuthTips((TextView) findViewById(R.id.tv_goto_auth));

        RecyclerView lv = (RecyclerView) findViewById(R.id.listView);
        lv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv.setAdapter(adapter);

        et_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the previous fee. The result is cleared and the sequence
                // bumped, so a reply still in flight for the old amount is ignored.
                mCalcFeeResultDTO = null;
                mFeeRequestSeq++;
                String etAmountText = et_amount.getText().toString().trim();
                // Blank, zero or unparseable amounts, or no selected method, hide the fee area and
                // block submit without calling the server. For example, "0.00" and "." both end
                // here.
                if (StringUtils.isBlank(etAmountText)
                        || adapter.getSelectedPayMethod() == null
                        || isZeroAmount(etAmountText)) {
                    resetFeeData();
                    tv_submit.setEnabled(false);
                } else {

                    // 去除多次的刷新,200毫秒之内做最后一次刷新
                    etAmountHandler.removeMessages(MSG_ETAMOUT);
                    etAmountHandler.sendEmptyMessageDelayed(MSG_ETAMOUT, 200);
                }
            }
        });
    }

    /**
     * Only hides the payable amount and fee area; callers handle the submit button.
     */
    private void resetFeeData() {
        payable_amount_area.setVisibility(View.GONE);
    }

    /**
     * Returns true for zero and for text that is not a number, so both count as no amount.
     * Example: "0.0" parses to 0 and returns true, "abc" throws and returns true, and "1.5"
     * returns false.
     */
    private static boolean isZeroAmount(String text) {
        try {
            return Double.parseDouble(text) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a double tap cannot start two recharges.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.tv_submit) {
            adapter.saveCurrentSelection();
            chargeProcess();
        } else if (id == R.id.tv_agreement) {
            WebViewActivity.start(this, Constant.URL_CHARGE_AGREEMENT);
        }
    }

    /**
     * 根据金额与支付方式重新计算手续费
     */
    private void startRefreshFee(final String amount, final PayMethodInfo selectedMethod) {
        // Submit stays disabled and the cached fee stays cleared until this request's reply
        // carries data. That way chargeProcess cannot use a fee computed for an older amount or
        // method.
        tv_submit.setEnabled(false);
        mCalcFeeResultDTO = null;
        // Bumped and captured so that both callbacks can drop replies to older requests.
        final int requestSeq = ++mFeeRequestSeq;

        ServiceAccessor.getWalletSpayService().calcFee(
                MoneyUtil.toCent(amount), selectedMethod.getChannelName(), mBusinessCode, "recharge")
                .enqueue(new AbsCallback<CalcFeeResultDTO>() {
                    @Override
                    public void onResponse(Call<StdResponse<CalcFeeResultDTO>> call, Response<StdResponse<CalcFeeResultDTO>> response) {
                        super.onResponse(call, response);
                        // A newer edit or refresh happened after this request was sent, so this
                        // reply no longer matches the input.
                        if (requestSeq != mFeeRequestSeq) {
                            return;
                        }
                        mCalcFeeResultDTO = response.body() == null ? null : response.body().getData();

                        // A reply without data leaves submit disabled. A zero fee hides the
                        // breakdown, while a positive fee shows the payable total, the fee and the
                        // tip.
                        if (mCalcFeeResultDTO != null) {
                            if (mCalcFeeResultDTO.feeFens > 0) {
                                payable_amount_area.setVisibility(View.VISIBLE);
                                tv_indeed_pay_amount.setText(MoneyUtil.toString(mCalcFeeResultDTO.payableFens));
                                tv_fee.setText(StringUtils.format("含手续费%s元", MoneyUtil.toString(mCalcFeeResultDTO.feeFens)));
                                tv_fee_charged_by.setText("(" + mCalcFeeResultDTO.tip + ")");
                            } else {
                                payable_amount_area.setVisibility(View.GONE);
                            }
                            tv_submit.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<StdResponse<CalcFeeResultDTO>> call, Throwable t) {
                        if (requestSeq != mFeeRequestSeq) {
                            return;
                        }
                        // Submit stays off after a failed fee request; a later edit or method
                        // change tries again.
                        tv_submit.setEnabled(false);
                        NetworkToastUtil.showMessage(t, "网路异常,获取手续费失败");
                    }
                });
    }

    /**
     * 执行充值
     */
    private void chargeProcess() {
        // With no method selected, the tap is ignored without a message.
        PayMethodInfo selectedMethod = adapter.getSelectedPayMethod();
        if (selectedMethod == null) {
            return;
        }
        String amount = et_amount.getText().toString();
        // Amounts that convert to zero or fewer cents are rejected before any fee check.
        if (MoneyUtil.toCent(amount) <= 0) {
            ToastUtil.show("请输入正确的充值金额");
            return;
        }
        // 手续费尚未获取时先重新获取
        if (mCalcFeeResultDTO == null) {
            // The refresh runs in the background, so the user must tap again once its reply has
            // enabled submit.
            startRefreshFee(amount, selectedMethod);
            ToastUtil.show("正在获取手续费，请稍后重试");
            return;
        }
        // Dispatch on the channel's index id. Id 5 opens the payment screen with the amount plus
        // the fee in cents; for example, 1000 cents and a feeFens of 6 give 1006. Ids 1 to 4 go
        // straight to the recharge request. Id 6 asks for the wallet password first, but only when
        // an earnest money account code was passed in. Otherwise, like any other id, it shows the
        // unsupported-method toast.
        long indexId = selectedMethod.getIndexId();
        if (indexId == 5L) {
            PayOrRechargeActivity.start(this, MoneyUtil.toCent(amount) + mCalcFeeResultDTO.feeFens, true, mRouterRequestCode);
        } else if (3L == indexId || 4L == indexId) {
            // 第三方充值
            thirdPartyPay(amount, selectedMethod);
        } else if (indexId == 2L) {
            thirdPartyPay(amount, selectedMethod);
        } else if (indexId == 1L) {
            thirdPartyPay(amount, selectedMethod);
        } else if (indexId == 6L && !TextUtils.isEmpty(mEarnestMoneyAccountCode)) {
            // 充入保证金账户
            checkAndInputPassword(amount, selectedMethod);
        } else {
            ToastUtil.show("暂不支持该支付方式，请升级app");
        }
    }

    /**
     * Makes sure a payment password exists before asking for it. If one exists, the payment dialog
     * opens directly. If not, the set-password view is shown and the dialog opens only after it
     * succeeds. A failed setup does nothing, and a failed check shows a network toast.
     */
    private void checkAndInputPassword(final String inputAmount, final PayMethodInfo selectedMethod) {
        PayUtils.checkHasPassword(new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean hasPassword) {
                if (hasPassword) {
                    showWalletPayDialog(inputAmount, selectedMethod);
                } else {
                    PasswordHelper.showSetPassWord(NewChargeMethodActivity.this.findViewById(R.id.root), new PasswordHelper.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            showWalletPayDialog(inputAmount, selectedMethod);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ToastUtil.show("网络异常");
            }
        });
    }

    /**
     * Shows the wallet payment dialog for the entered amount. Once the dialog reports a verified
     * password, it sends the recharge with that password.
     */
    public void showWalletPayDialog(final String inputAmount, final PayMethodInfo selectedMethod) {
        MyDialog dialog = new MyDialog(this, R.style.Alphadialog);
        dialog.showCommonPayDialog(this, MyDialog.PayDialogType.WALLET_PAY, inputAmount);
        dialog.setOnPayPasswordListener(new PayPasswordListener() {
            @Override
            public void onVerifyPasswordSuccess(String password) {
                pay(inputAmount, selectedMethod, password);
            }
        });
    }

    /**
     * 通过第三方支付渠道充值
     */
    public void thirdPartyPay(String amount, PayMethodInfo selectedMethod) {
        // Third-party channels send no earnest money password.
        pay(amount, selectedMethod, null);
    }

    /**
     * @param amount             输入的金额
     * @param selectedMethod     选择的支付方式
     * @param earnestMoneyPayPwd 保证金账户支付密码，只有充入保证金账户时需要传
     */
    private void pay(final String amount, final PayMethodInfo selectedMethod, final String earnestMoneyPayPwd) {
        // Dismissed in both the response and the failure callback.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        Call<StdResponse<ThirdPartyPaymentResultDTO>> call;
        // The endpoint depends on whether an earnest money account code was passed in, not on the
        // selected channel. With a code set, ids 1 to 4 also go through rechargeEarnestMoney, with
        // a null password.
        if (TextUtils.isEmpty(mEarnestMoneyAccountCode)) {
            call = ServiceAccessor.getWalletSpayService().recharge(
                    new RechargeUseThirdPartyRequestData(MoneyUtil.toCent(amount), selectedMethod.getChannelName(), mBusinessCode));
        } else {
            call = PayUtils.rechargeEarnestMoney(MoneyUtil.toCent(amount), selectedMethod.getChannelName(),
                    mBusinessCode, mEarnestMoneyAccountCode, earnestMoneyPayPwd);
        }
        call.enqueue(new AbsCallback<ThirdPartyPaymentResultDTO>() {
            @Override
            public void onResponse(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, Response<StdResponse<ThirdPartyPaymentResultDTO>> response) {
                super.onResponse(call, response);
                dialog.dismiss();
                ThirdPartyPaymentResultDTO resultDTO = response.body().getData();
                // Id 6 is settled by this reply. Every payment listener is notified with the
                // request code, and the channel is recorded. Other ids pass the reply and the
                // request code to PayUtils.startThirdPartyPay.
                if (selectedMethod.getIndexId() == 6L) {
                    if (resultDTO.pay_ok) {
                        PaymentInfo.getInstance().notifyAllPaymentIsSuccess(mRouterRequestCode);
                    } else {
                        PaymentInfo.getInstance().notifyAllPaymentIsFailed(mRouterRequestCode);
                    }
                    PaymentInfo.getInstance().setPayChannel(6L);
                } else {
                    PayUtils.startThirdPartyPay(NewChargeMethodActivity.this,
                            selectedMethod, resultDTO, mRouterRequestCode);
                }
            }

            @Override
            public void onFailure(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, Throwable t) {
                dialog.dismiss();
                NetworkToastUtil.showMessage(t, "充值失败");
            }
        });
    }

    /**
     * Opens the page with no amount, the SDK's configured business code, no request code and no
     * earnest money account.
     */
    public static void start(@NonNull Context context) {
        start(context, null, null, null, null);
    }

    /**
     * 当使用Context来启动Activity时 例:getApplicationContext
     * 需要加上Intent.FLAG_ACTIVITY_NEW_TASK标识
     */
    public static void start(@NonNull Context context, @Nullable String amount,
                             @Nullable String businessCode, @Nullable Integer requestCode,
                             @Nullable String earnestMoneyAccountCode) {
        Intent intent = new Intent(context, NewChargeMethodActivity.class);
        if (amount != null) {
            intent.putExtra(KEY_AMOUNT, amount);
        }
        // An empty business code falls back to the SDK config, so onCreate's empty check only
        // fires if that config value is empty too.
        intent.putExtra(KEY_BUSINESS_CODE, TextUtils.isEmpty(businessCode) ? WalletSdk.getConfig().getBusinessCode() : businessCode);
        intent.putExtra(KEY_EARNEST_MONEY_ACCOUNT_CODE, earnestMoneyAccountCode);
        // Only a given code is written, which lets initRouterRequestCode tell a Router launch from
        // a plain one.
        if (requestCode != null) {
            intent.putExtra(KEY_REQUEST_CODE, requestCode.intValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 启动充值保证金界面（充入保证金账户）
     */
    public static void startRechargeEarnestMoney(@NonNull Context context, @NonNull String businessCode, @NonNull String earnestMoneyAccountCode, @Nullable final Integer requestCode) {
        // Does nothing when either code is empty.
        if (!TextUtils.isEmpty(businessCode) && !TextUtils.isEmpty(earnestMoneyAccountCode)) {
            start(context, null, businessCode, requestCode, earnestMoneyAccountCode);
        }
    }
}
