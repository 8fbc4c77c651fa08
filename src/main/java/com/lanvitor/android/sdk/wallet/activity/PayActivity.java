/*
 * Runs the checkout screen for one payment, whose PayPrepareInfo arrives through start() and is
 * also placed on the shared PaymentInfo singleton with the pay purpose. initView builds the
 * payment-method list, and each change of method re-requests the fee from the wallet service,
 * which updates the payable amount, the fee tip and whether submit is enabled. Submit dispatches
 * on the selected method's index: index 6 goes through a password check, an optional password
 * setup and a password dialog before PayUtils.mobilePay, while the other indexes launch their
 * flows directly. EventBus Message events and a local "sdk.wallet.pay.result" broadcast drive the
 * dialogs and close the screen, and back or cancel reports cancellation with the router request
 * code.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.adapter.PayMethodListAdapter;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.api.model.PayPrepareInfo;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.dialogs.MyDialog;
import com.lanvitor.android.sdk.wallet.dialogs.PayPasswordListener;
import com.lanvitor.android.sdk.wallet.model_helper.OnChangedListener;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.CalcFeeResultDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.PayMethodListDTO;
import com.lanvitor.android.sdk.wallet.top.R;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.SharedPreferencesUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

/**
 * 收银台界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    //弹框
    public MyDialog payDialog;

    /*
     *收银台界面实现
     */
    public static final String KEY_PAY_PREPARE_INFO = "pay_prepare";
    public static final String KEY_REQUEST_CODE = "request_code";

    /**
     * Root view used as the anchor when PasswordHelper shows the set-password UI.
     */
    public View root;
    public TextView payable_amount_tv;
    public TextView fee_tip_tv;
    public View tv_submit;
    public PayPrepareInfo mPayPrepareInfo;

    public PayMethodListAdapter adapter;

    /**
     * Latest ad channel reported by the adapter; it is read when the ad image is clicked, so it
     * may be null before the adapter reports one.
     */
    public PayMethodListDTO.ADChannel adChannel;
    /**
     * Null means the caller supplied no request code; it is forwarded as-is to every payment flow
     * and to the cancellation notice.
     */
    public Integer mRouterRequestCode;

    /**
     * Incremented for each fee request so callbacks from older requests can tell they are stale
     * and drop themselves.
     */
    private int mFeeRequestSeq;

    // 支付结果返回
    public final BroadcastReceiver mPayResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only PURPOSE_PAY closes this screen. Both onCreate and onNewIntent set that purpose on
            // the shared PaymentInfo, so results for other purposes leave the cashier open.
            PaymentInfo paymentInfo = (PaymentInfo) intent.getSerializableExtra("sdk.wallet.pay.info");

            if (paymentInfo.getPurpose() == PaymentInfo.PURPOSE_PAY) {
                PayActivity.this.finish();
            }
        }
    };

    /**
     * Asks PayUtils whether a payment password exists, showing the wallet pay dialog if it does
     * and the set-password flow if it does not; a failed check only shows a toast.
     */
    private void checkAndInputPassword() {
        PayUtils.checkHasPassword(new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean hasSetPwd) {
                if (hasSetPwd) {
                    //支付
                    showWalletPayDialog();
                } else {
                    showPayPassWordSetDialog();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtil.show("网络异常");
            }
        });
    }

    /**
     * Checks hasExtra first so a missing code becomes null rather than the default 0, keeping "no
     * code" distinct from a real code of 0.
     */
    private void initRouterRequestCode(Intent intent) {
        if (intent.hasExtra(KEY_REQUEST_CODE)) {
            mRouterRequestCode = intent.getIntExtra(KEY_REQUEST_CODE, 0);
        } else {
            mRouterRequestCode = null;
        }
    }

    static public void start(Context context, PayPrepareInfo payPrepareInfo) {
        start(context, payPrepareInfo, null);
    }

    /**
     * A null payPrepareInfo makes this a silent no-op; the request code is unboxed into the extra
     * only when present.
     */
    static public void start(Context context, PayPrepareInfo payPrepareInfo, Integer requestCode) {
        if (payPrepareInfo == null) {
            return;
        }
        Intent intent = new Intent(context, PayActivity.class)
                .putExtra(KEY_PAY_PREPARE_INFO, payPrepareInfo);
        if (requestCode != null) {
            intent.putExtra(KEY_REQUEST_CODE, (int) requestCode);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as an Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_pay);
        Intent intent = getIntent();
        mPayPrepareInfo = (PayPrepareInfo) intent.getSerializableExtra(KEY_PAY_PREPARE_INFO);
        initRouterRequestCode(intent);

        // Without prepare info there is nothing to pay, so the screen closes before the views,
        // EventBus and the receiver are set up.
        if (mPayPrepareInfo == null) {
            finish();
            return;
        }
        // The singleton is updated before initView so any flow that reads PaymentInfo later sees
        // this payment's data and purpose.
        PaymentInfo instance = PaymentInfo.getInstance();
        instance.setPurpose(PaymentInfo.PURPOSE_PAY);
        instance.setPayPrepareInfo(mPayPrepareInfo);

        initView();

        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPayResultBroadcastReceiver, new IntentFilter("sdk.wallet.pay.result"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPayResultBroadcastReceiver);
    }

    private void initView() {
        payable_amount_tv = (TextView) findById(R.id.payable_amount_tv);
        fee_tip_tv = (TextView) findById(R.id.fee_tip_tv);
        tv_submit = findById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        root = findViewById(R.id.root);
        View cancel = findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(this);
        View tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        final ImageView offlineRechargeAd = (ImageView) findViewById(R.id.offline_recharge_ad_img);
        offlineRechargeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adChannel != null && !TextUtils.isEmpty(adChannel.linkUrl)) {
                    Router.start(v.getContext(), adChannel.linkUrl);
                }
            }
        });
        // The first listener reacts to a change of payment method by refetching the fee; the
        // second shows or hides the ad image, and a null channel leaves its visibility unchanged.
        adapter = new PayMethodListAdapter(mPayPrepareInfo.getBusiness_code(), "payment", new OnChangedListener<PayMethodInfo>() {
            @Override
            public void onChanged(PayMethodInfo oldT, PayMethodInfo newT) {
                startRefreshFee();
            }
        }, new OnChangedListener<PayMethodListDTO.ADChannel>() {
            @Override
            public void onChanged(PayMethodListDTO.ADChannel oldT, PayMethodListDTO.ADChannel newT) {
                adChannel = newT;
                if (adChannel != null) {
                    if (adChannel.isShowAd()) {
                        offlineRechargeAd.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(adChannel.picUrl)) {
                            ImageUtil.load(offlineRechargeAd, adChannel.picUrl);
                        }
                    } else {
                        offlineRechargeAd.setVisibility(View.GONE);
                    }
                }
            }
        });
        View goto_auth_tv = findViewById(R.id.tv_goto_auth);
        adapter.prepareGotoAuthTips((TextView) goto_auth_tv);
        // Seeds the adapter with the original amount; a successful fee response later replaces it
        // with the payable amount including the fee.
        adapter.setPayAmount(MoneyUtil.toCent(mPayPrepareInfo.getMoney_amount()));
        RecyclerView listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        payable_amount_tv.setText(mPayPrepareInfo.getMoney_amount());
        startRefreshFee();
    }

    /**
     * Does nothing while no method is selected, which leaves the submit button in its current
     * state. Otherwise submit is disabled until a newer response succeeds.
     */
    private void startRefreshFee() {
        final String amount = mPayPrepareInfo.getMoney_amount();
        String channelId = adapter.getSelectedPayMethodChannelName();
        if (StringUtils.isEmpty(channelId)) {
            return;
        }
        long requestAmount = MoneyUtil.toCent(amount);
        tv_submit.setEnabled(false);
        // Example: the user picks method A (seq 1) and then B (seq 2); if A's reply arrives last,
        // 1 != 2 and it is ignored, so the UI keeps B's fee.
        final int requestSeq = ++mFeeRequestSeq;

        ServiceAccessor.getWalletSpayService()
                .calcFee(requestAmount, channelId, mPayPrepareInfo.getBusiness_code(), "payment")
                .enqueue(new AbsCallback<CalcFeeResultDTO>() {
                    @Override
                    public void onFailure(Call<StdResponse<CalcFeeResultDTO>> call, Throwable t) {
                        // Stale failures are dropped as well, so an old error can neither toast
                        // nor disable a button that a newer request may have enabled.
                        if (requestSeq != mFeeRequestSeq) {
                            return;
                        }
                        NetworkToastUtil.showMessage(t, "网路异常,获取手续费失败");
                        tv_submit.setEnabled(false);
                    }

                    @Override
                    public void onResponse(Call<StdResponse<CalcFeeResultDTO>> call, Response<StdResponse<CalcFeeResultDTO>> response) {
                        super.onResponse(call, response);
                        if (requestSeq != mFeeRequestSeq) {
                            return;
                        }
                        StdResponse<CalcFeeResultDTO> body = response.body();
                        CalcFeeResultDTO dto = body == null ? null : body.getData();
                        // A missing body or missing data is handled through the failure path,
                        // which keeps submit disabled.
                        if (dto == null) {
                            onFailure(call, null);
                            return;
                        }

                        mPayPrepareInfo.setFee(MoneyUtil.toString(dto.feeFens));
                        mPayPrepareInfo.setRealPayAmount(MoneyUtil.toString(dto.payableFens));
                        payable_amount_tv.setText(MoneyUtil.toString(dto.payableFens));
                        // The type picks the tip: null or 0 shows no fee, 1 shows the fee as
                        // included, and any other value shows the fee on its own, each formatted
                        // from feeFens via MoneyUtil.toString.
                        if (dto.type == null || dto.type == 0) {
                            fee_tip_tv.setText("免手续费");
                        } else if (dto.type == 1) {
                            fee_tip_tv.setText(StringUtils.format("含手续费%s元", MoneyUtil.toString(dto.feeFens)));
                        } else {
                            fee_tip_tv.setText(StringUtils.format("手续费%s元", MoneyUtil.toString(dto.feeFens)));
                        }
                        // Submit is enabled only here, after the current request returns data, so
                        // payment never starts without a fee quote for the selected method.
                        tv_submit.setEnabled(true);
                        adapter.setPayAmount(dto.payableFens);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        this.finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            PayActivity.this.overridePendingTransition(android.R.anim.fade_in, R.anim.out_top_down);
        }
        // The request code may be null here, matching the case where the screen was started
        // without one.
        PaymentInfo.getInstance().notifyAllPaymentIsCanceled(mRouterRequestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The double-click guard runs before any dispatch, so a rapid second tap on submit cannot
        // start a second payment.
        if (CommonUtils.isFastDoubleClick(v)) {
            return; // 防止频繁点击
        }
        if (id == R.id.tv_submit) {
            // The selection is saved before payProcess reads the selected method from the adapter.
            adapter.saveCurrentSelection();
            payProcess();
        } else if (id == R.id.iv_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_agreement) {
            WebViewActivity.start(PayActivity.this, Constant.URL_CHARGE_AGREEMENT);
        }
    }

    /**
     * With no selected method nothing happens. Index 6 records the wallet entrance preference and
     * then checks the password, index 5 opens PayOrRechargeActivity with the amount from the
     * shared PaymentInfo, indexes 1 to 4 call mobilePay with an empty password, and any other
     * index does nothing.
     */
    private void payProcess() {
        final PayMethodInfo chargeMethod = adapter.getSelectedPayMethod();
        if (chargeMethod == null) {
            return;
        }
        long indexId = chargeMethod.getIndexId();
        if (6 == indexId) {
            SharedPreferencesUtils.setParam(this, "KEY_WALLET_ENTRANCE_AND_PAY", "WALLET_PAY");
            checkAndInputPassword();
        } else if (5 == indexId) {
            PayOrRechargeActivity.start(this, MoneyUtil.toCent(PaymentInfo.getInstance().getPayPrepareInfo().getMoney_amount()), false, mRouterRequestCode);
        } else if (2 == indexId) {
            PayUtils.mobilePay(this, "", chargeMethod, mRouterRequestCode);
        } else if (3 == indexId || 4 == indexId) {
            PayUtils.mobilePay(this, "", chargeMethod, mRouterRequestCode);
        } else if (1 == indexId) {
            PayUtils.mobilePay(this, "", chargeMethod, mRouterRequestCode);
        }
    }

    /**
     * Once the password is set, the user goes straight to the wallet pay dialog; a failed setup
     * does nothing.
     */
    private void showPayPassWordSetDialog() {
        PasswordHelper.showSetPassWord(root, new PasswordHelper.OnResultListener() {
            @Override
            public void onSuccess() {
                showWalletPayDialog();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * EventBus delivers posted Message objects here after registration in onCreate: 100 starts the
     * set-password flow, 101 dismisses the pay dialog if it is showing, and 102 reopens the wallet
     * pay dialog.
     */
    public void onEvent(Message message) {
        int what = message.what;
        if (what == 100) {
            showPayPassWordSetDialog();
        } else if (what == 101) {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else if (what == 102) {
            showWalletPayDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without prepare info change only the request code and leave the current payment
        // shown.
        PayPrepareInfo payPrepareInfo = (PayPrepareInfo) intent.getSerializableExtra(KEY_PAY_PREPARE_INFO);
        initRouterRequestCode(intent);
        if (payPrepareInfo != null) {
            mPayPrepareInfo = payPrepareInfo;
            PaymentInfo instance = PaymentInfo.getInstance();
            instance.setPurpose(PaymentInfo.PURPOSE_PAY);
            instance.setPayPrepareInfo(mPayPrepareInfo);
            // Rebuilding the views creates a new adapter for the new business code and starts a
            // fresh fee request.
            initView();
        }
    }

    /**
     * This method is reachable from the password check, from password setup and from event 102, so
     * it re-checks that index 6 is still selected. It creates a new dialog each time and stores it
     * in payDialog so event 101 can dismiss it.
     */
    public void showWalletPayDialog() {
        final PayMethodInfo chargeMethod = adapter.getSelectedPayMethod();
        if (chargeMethod != null && chargeMethod.getIndexId() == 6) {
            payDialog = new MyDialog(PayActivity.this, R.style.Alphadialog);
            payDialog.showCommonPayDialog(PayActivity.this, MyDialog.PayDialogType.WALLET_PAY, mPayPrepareInfo.getMoney_amount() + "");
            //设置密码对话框回调
            payDialog.setOnPayPasswordListener(new PayPasswordListener() {
                @Override
                public void onVerifyPasswordSuccess(String password) {
                    // The password verified by the dialog is passed to mobilePay along with the
                    // method captured when the dialog opened.
                    PayUtils.mobilePay(PayActivity.this, password, chargeMethod, mRouterRequestCode);
                }
            });
        }
    }

}
