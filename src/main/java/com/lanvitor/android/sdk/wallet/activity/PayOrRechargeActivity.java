/*
 * Lets the user pick a bound bank card and pay with it, either to recharge the wallet or to pay an
 * order prepared earlier. onCreate reads the amount, the mode and an optional request code from
 * the intent, builds the views, creates a recharge order (recharge mode only) and loads the card
 * list for the amount. Tapping a valid card checks its authority: when the server sets the flag, a
 * phone-check screen is launched; otherwise the password flow runs, and the verified password
 * drives either the recharge or the order payment, ending on the result screen. mLaunchedActivity
 * records which screen was opened so that onResume can reload the list or repeat the authority
 * check.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.adapter.BoundedBankCardAdapter;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.model.PayPrepareInfo;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.dialogs.MyDialog;
import com.lanvitor.android.sdk.wallet.dialogs.PayPasswordListener;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.BankCardInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.request_data.RechargeUseQuickPayRequestData;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.network.response_data.BankCardListWithChannelDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.CheckIsBankCardAuthorityDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.OrderDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.QuickPayResultData;
import com.lanvitor.android.sdk.wallet.network.response_data.ThirdPartyPaymentResultDTO;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class PayOrRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by start and read by processIntent; KEY_REQUEST_CODE is only put
     * when a request code is given.
     */
    public static final String KEY_AMOUNT = "key_amount";
    public static final String KEY_IS_RECHARGE = "key_is_recharge";
    public static final String KEY_REQUEST_CODE = "request_code";

    public View root;
    public TextView tv_amount;

    public BoundedBankCardAdapter adapter;
    // 支付还是充值
    public boolean mIsRecharge;

    /**
     * Recharge order number taken from requestCreateOrder's response; startRecharge refuses to run
     * while it is empty, and startQueryResult looks the bill up by it.
     */
    public String outOrderNo;

    /**
     * In recharge mode this comes from the intent extra (0 when missing); in pay mode initView
     * overwrites it with the prepared real pay amount converted to cents.
     */
    public long mAmountInCents;

    /**
     * The last chosen card, remembered so that the phone-check round trip
     * (checkBankCardAuthority(null)) and the 102 event can reuse it; onResume clears it when
     * returning from adding a card.
     */
    public BankCardListWithChannelDTO.BankCardDTO mLastBankCardWithChannel;
    public LoadingDialog mLoadingDialog;
    /**
     * Null when the starting intent carried no request code; passed unchanged to the order payment
     * call.
     */
    public Integer mRouterRequestCode;

    //启动的activity,用于返回时判定是从哪个页面回来
    public Class<? extends Activity> mLaunchedActivity = null;

    /**
     * Asks PayUtils whether a pay password exists; if so, opens the password dialog for the
     * remembered card, otherwise shows the set-password flow anchored on root and opens the dialog
     * only after setting succeeds. A failed setting does nothing, and a failed check only shows a
     * toast.
     */
    private void checkAndInputPassword() {
        PayUtils.checkHasPassword(new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean hasPassword) {
                if (hasPassword) {
                    showInputPasswordDialog(mLastBankCardWithChannel);
                } else {
                    PasswordHelper.showSetPassWord(root, new PasswordHelper.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            showInputPasswordDialog(mLastBankCardWithChannel);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtil.show("网络异常");
            }
        });
    }

    /**
     * A non-null argument replaces the remembered card, while null reuses it (the onResume path)
     * and returns if there is none. When the server sets authorityFlg and a card was passed in,
     * the phone-check screen is started; with a null argument and the flag still set, nothing
     * happens. When the flag is false, the password flow starts.
     */
    private void checkBankCardAuthority(@Nullable final BankCardListWithChannelDTO.BankCardDTO bankCardWithChannel) {
        if (bankCardWithChannel != null) {
            mLastBankCardWithChannel = bankCardWithChannel;
        }
        if (mLastBankCardWithChannel == null) {
            return;
        }
        ServiceAccessor.getWalletSpayService().checkIsBankCardAuthority(mLastBankCardWithChannel.bankcardId, mLastBankCardWithChannel.channel)
                .enqueue(new AbsCallback<CheckIsBankCardAuthorityDTO>() {
                    @Override
                    public void onResponse(Call<StdResponse<CheckIsBankCardAuthorityDTO>> call, Response<StdResponse<CheckIsBankCardAuthorityDTO>> response) {
                        super.onResponse(call, response);

                        final CheckIsBankCardAuthorityDTO data = response.body().getData();
                        if (data.authorityFlg) {
                            if (bankCardWithChannel != null) {
                                // Recorded before starting so that the next onResume repeats the
                                // check with null once the phone-check screen closes.
                                mLaunchedActivity = QuickPayCheckPhoneActivity.class;
                                QuickPayCheckPhoneActivity.start(PayOrRechargeActivity.this,
                                        bankCardWithChannel.bank_name,
                                        bankCardWithChannel.bankcardId,
                                        bankCardWithChannel.bank_num,
                                        bankCardWithChannel.channel,
                                        false);
                            }
                        } else {
                            checkAndInputPassword();
                        }
                    }

                    @Override
                    public void onFailure(Call<StdResponse<CheckIsBankCardAuthorityDTO>> call, Throwable t) {
                        NetworkToastUtil.showMessage(t, "检查鉴权失败");
                    }
                });
    }

    /**
     * Forwards the result fields and the card's bank name to the result screen, then finishes so
     * that Back does not return to the card list.
     */
    private void handlePayResult(QuickPayResultData data, final BankCardListWithChannelDTO.BankCardDTO bankCardWithChannel) {
        QuickPayResultActivity.start(this, data.getResultCode(), data.getRetMsg(), data.getErrMsg(),
                data.getRealAmount(), bankCardWithChannel.bank_name, data.getSeqNo(),
                data.getTradeTime());
        finish();
    }

    private void initRouterRequestCode(Intent intent) {
        // hasExtra tells an absent code apart from a passed 0, which getIntExtra's default of 0
        // alone could not.
        if (intent.hasExtra(KEY_REQUEST_CODE)) {
            mRouterRequestCode = intent.getIntExtra(KEY_REQUEST_CODE, 0);
        } else {
            mRouterRequestCode = null;
        }
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        TextView title = (TextView) findViewById(R.id.title);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        findViewById(R.id.iv_cancel).setOnClickListener(this);

        // Recharge mode shows the intent amount. Pay mode reads the shared PaymentInfo prepare
        // info, stores its real pay amount in cents for the card-list and add-card calls, and
        // displays that amount through String.valueOf.
        if (mIsRecharge) {
            title.setText("充值");
            tv_amount.setText(MoneyUtil.toString(mAmountInCents));
        } else {
            title.setText("快捷支付");
            PayPrepareInfo info = PaymentInfo.getInstance().getPayPrepareInfo();
            mAmountInCents = MoneyUtil.toCent(info.getRealPayAmount());
            tv_amount.setText(String.valueOf(info.getRealPayAmount()));
        }


        ListView bank_cards_lv = (ListView) findViewById(R.id.bank_cards_lv);
        bank_cards_lv.setAdapter(adapter = new BoundedBankCardAdapter());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankCardListWithChannelDTO.BankCardDTO item = adapter.getItem(position);
                // Cards marked invalid ignore taps without any message.
                if (!item.is_valid) return;

                checkBankCardAuthority(item);
            }
        });

        findViewById(R.id.add_bank_card_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches audit info first. An authenticated user goes to the quick-pay add-card
                // screen with the amount string, while an unauthenticated one goes to the
                // bind-auth screen. Null audit info does nothing.
                ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
                    @Override
                    public void onResponse(Call<StdResponse<AuditInfo>> call, Response<StdResponse<AuditInfo>> response) {
                        super.onResponse(call, response);
                        AuditInfo auditInfo = response.body() == null ? null : response.body().getData();
                        if (auditInfo != null) {
                            if (auditInfo.isAuthenticated()) {
                                // onResume compares against this same class to clear the chosen
                                // card and reload the list.
                                mLaunchedActivity = AddBankCardActivity.class;
                                QuickPayAddBankCardActivity.start(PayOrRechargeActivity.this,
                                        MoneyUtil.toString(mAmountInCents));
                            } else {
                                startActivity(new Intent(getApplicationContext(), BindBankcardAuthActivity.class));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {
                        NetworkToastUtil.showMessage(t, "");
                    }
                });
            }
        });
    }

    /**
     * Missing extras default to amount 0 and recharge mode. onNewIntent also calls this, which
     * only updates the fields and does not rebuild the views or repeat the requests.
     */
    private void processIntent(Intent intent) {
        mAmountInCents = intent.getLongExtra(KEY_AMOUNT, 0);
        mIsRecharge = intent.getBooleanExtra(KEY_IS_RECHARGE, true);
        initRouterRequestCode(intent);
    }

    /**
     * Loads the bound cards usable for the amount, sent as a string. On failure it shows a toast
     * and finishes, since no card could be chosen.
     */
    private void requestBounderCardList() {
        ServiceAccessor.getWalletSpayService().getBankCardsWithChannel(MoneyUtil.toString(mAmountInCents))
                .enqueue(new AbsCallback<BankCardListWithChannelDTO>() {
                    @Override
                    public void onResponse(Call<StdResponse<BankCardListWithChannelDTO>> call, Response<StdResponse<BankCardListWithChannelDTO>> response) {
                        super.onResponse(call, response);

                        final BankCardListWithChannelDTO dto = response.body().getData();
                        if (dto != null) {
                            adapter.updateList(dto.bankcards);
                        }
                    }

                    @Override
                    public void onFailure(Call<StdResponse<BankCardListWithChannelDTO>> call, Throwable t) {
                        NetworkToastUtil.showMessage(t, "网络异常，查询列表失败");
                        finish();
                    }
                });
    }

    /**
     * Runs only in recharge mode, because pay mode uses the prepared order. An empty order number
     * is sent to onFailure with a null throwable, so the default message shows and the screen
     * finishes; the loading dialog is dismissed on both paths.
     */
    private void requestCreateOrder() {
        if (mIsRecharge) {
            mLoadingDialog.show();
            ServiceAccessor.getWalletSpayService().createRechargeOrder().enqueue(new AbsCallback<OrderDTO>() {
                @Override
                public void onResponse(Call<StdResponse<OrderDTO>> call, Response<StdResponse<OrderDTO>> response) {
                    super.onResponse(call, response);

                    mLoadingDialog.dismiss();
                    final OrderDTO dto = response.body().getData();
                    outOrderNo = dto.outOrderNo;
                    if (TextUtils.isEmpty(outOrderNo)) {
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<StdResponse<OrderDTO>> call, Throwable t) {
                    mLoadingDialog.dismiss();
                    NetworkToastUtil.showMessage(t, "创建订单失败，请重试");
                    finish();
                }
            });
        }
    }

    /**
     * The dialog verifies the password and hands it back. Recharge mode calls startRecharge; pay
     * mode pays the order with the remembered card and the router request code, and uses the
     * passed card's bank name on the result screen. The amount shown is taken from tv_amount's
     * text, so it matches the displayed amount.
     */
    private void showInputPasswordDialog(final BankCardListWithChannelDTO.BankCardDTO bankCardWithChannel) {
        final MyDialog dialog = new MyDialog(this, R.style.Alphadialog);

        dialog.setOnPayPasswordListener(new PayPasswordListener() {
            @Override
            public void onVerifyPasswordSuccess(final String pwd) {
                if (mIsRecharge) {
                    startRecharge(pwd, bankCardWithChannel);
                } else {
                    PayUtils.payForOrderUseQuickPay(PayOrRechargeActivity.this, pwd, new BankCardInfo(mLastBankCardWithChannel), mRouterRequestCode,
                            new AbsCallback<ThirdPartyPaymentResultDTO>() {
                                @Override
                                public void onResponse(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, Response<StdResponse<ThirdPartyPaymentResultDTO>> response) {
                                    super.onResponse(call, response);
                                    final ThirdPartyPaymentResultDTO data = response.body().getData();
                                    handlePayResult(new QuickPayResultData(data), bankCardWithChannel);
                                }

                                @Override
                                public void onFailure(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, Throwable t) {
                                    NetworkToastUtil.showMessage(t, "支付失败");
                                }
                            }
                    );

                }
            }
        });

        dialog.showCommonPayDialog(this, MyDialog.PayDialogType.NO_EXTRA_TIP, tv_amount.getText().toString());
    }

    /**
     * Back only dismisses the dialog. Retry queries the result by outOrderNo rather than
     * resubmitting the recharge, and a failed query shows this dialog again, so retries repeat
     * until a result arrives or the user backs out.
     */
    private void showNetworkErrorConfirmDialog(final String pwd, final BankCardListWithChannelDTO.BankCardDTO bankCardWithChannel) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(PayOrRechargeActivity.this);
        confirmDialog.setMessage("网络连接中断，暂时无法获取付款结果，您可至订单页、明细页查看付款，或重试交易");
        confirmDialog.setLeftButton(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setRightButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                startQueryResult(pwd, bankCardWithChannel);
            }
        });
        confirmDialog.show();
    }

    /**
     * The request code is only added when non-null. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
     * activity context.
     */
    public static void start(Context context, long amountInCents, boolean isRecharge, Integer requestCode) {
        Intent intent = new Intent(context, PayOrRechargeActivity.class);
        intent.putExtra(KEY_AMOUNT, amountInCents);
        intent.putExtra(KEY_IS_RECHARGE, isRecharge);
        if (requestCode != null) {
            intent.putExtra(KEY_REQUEST_CODE, requestCode);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Fetches a single bill by outOrderNo; a reply goes to the result screen exactly as a direct
     * recharge reply would.
     */
    private void startQueryResult(final String pwd, final BankCardListWithChannelDTO.BankCardDTO bankCardWithChannel) {
        mLoadingDialog.show();
        ServiceAccessor.getWalletSpayService().billQueryOne(outOrderNo).enqueue(new AbsCallback<QuickPayResultData>() {
            @Override
            public void onResponse(Call<StdResponse<QuickPayResultData>> call, Response<StdResponse<QuickPayResultData>> response) {
                super.onResponse(call, response);
                mLoadingDialog.dismiss();
                handlePayResult(response.body().getData(), bankCardWithChannel);
            }

            @Override
            public void onFailure(Call<StdResponse<QuickPayResultData>> call, Throwable t) {
                mLoadingDialog.dismiss();
                showNetworkErrorConfirmDialog(pwd, bankCardWithChannel);
            }
        });
    }

    /**
     * The empty check covers an order whose creation is still pending. The request carries the
     * amount in cents, the business code from the SDK config, the password, the order number and
     * the card info, and any network failure leads to the retry dialog.
     */
    private void startRecharge(final String pwd, final BankCardListWithChannelDTO.BankCardDTO bankCardWithChannel) {
        if (TextUtils.isEmpty(outOrderNo)) {
            ToastUtil.show("订单创建中，请稍后重试");
            return;
        }
        mLoadingDialog.show();
        ServiceAccessor.getWalletSpayService()
                .recharge(new RechargeUseQuickPayRequestData(mAmountInCents,
                        WalletSdk.getConfig().getBusinessCode(), pwd, outOrderNo,
                        new BankCardInfo(bankCardWithChannel))).enqueue(new AbsCallback<QuickPayResultData>() {
            @Override
            public void onResponse(Call<StdResponse<QuickPayResultData>> call, Response<StdResponse<QuickPayResultData>> response) {
                super.onResponse(call, response);
                mLoadingDialog.dismiss();
                handlePayResult(response.body().getData(), bankCardWithChannel);
            }

            @Override
            public void onFailure(Call<StdResponse<QuickPayResultData>> call, Throwable t) {
                mLoadingDialog.dismiss();
                showNetworkErrorConfirmDialog(pwd, bankCardWithChannel);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_pay_or_recharge);
        root = findViewById(R.id.root);
        processIntent(getIntent());
        initView();
        requestCreateOrder();
        requestBounderCardList();
    }

    /**
     * Called through EventBus while registered between onResume and onPause; a message with what
     * 102 reopens the password dialog for the remembered card.
     */
    public void onEvent(Message msg) {
        // 102: 收到后弹出支付密码输入框
        if (msg.what == 102) {
            showInputPasswordDialog(mLastBankCardWithChannel);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events are only handled while this screen
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads mLaunchedActivity once and then resets it to null, so later resumes (after dialogs or
     * app switches) do not repeat the reload or the check. On the first resume it is null and
     * nothing extra runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        if (mLaunchedActivity == AddBankCardActivity.class) {
            mLastBankCardWithChannel = null;
            requestBounderCardList();
        } else if (mLaunchedActivity == QuickPayCheckPhoneActivity.class) {
            checkBankCardAuthority(null);
        }
        mLaunchedActivity = null;
    }
}
