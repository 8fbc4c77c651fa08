/*
 * Lists the user's earnest money accounts and lets each one be withdrawn through PayUtils.
 * onCreate first settles whether the user is an enterprise, either from the intent extra or from
 * the isEnterprise request, and only then builds the adapter and loads the list. For enterprise
 * users, two background requests fill hasCard and bindStatus, which a withdraw click needs;
 * personal users take their withdraw parameters from the root view instead. A local broadcast of a
 * successful payment reloads the list, and the receiver is registered from onCreate to onDestroy.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.adapter.EarnestMoneyAdapter;
import com.lanvitor.android.sdk.wallet.adapter.VerticalSpaceItemDecoration;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.EarnestMoneyList;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class EarnestMoneyActivity extends BaseActivity {

    /**
     * Boolean extra read by onCreate; when it is absent, the activity asks the server instead.
     */
    public static final String KEY_IS_ENTERPRISE_USER = "enterprise_user";


    /**
     * Stays null until initAdapter runs, which may come after an asynchronous request, so
     * loadEarnestMoneyList checks it.
     */
    public EarnestMoneyAdapter adapter;

    public boolean isEnterpriseUser = false;
    /**
     * Null until the wallet info refresh succeeds; true when the wallet reports at least one bank
     * card.
     */
    public Boolean hasCard;
    /**
     * -1 means the hasCard request has not yet supplied a value.
     */
    public int bindStatus = -1;//绑卡状态

    /**
     * Registered in onCreate for the action sdk.wallet.pay.result and unregistered in onDestroy.
     */
    public final BroadcastReceiver mPayResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a successful pay result reloads the list; any other result leaves it as it is.
            final PaymentInfo info = (PaymentInfo) intent.getSerializableExtra("sdk.wallet.pay.info");
            int result = info.getPayResult();
            if (result == PaymentInfo.PAY_RESULT_SUCCESS) {
                loadEarnestMoneyList();
            }
        }
    };


    private void initAdapter(boolean isEnterpriseUser) {

        // Shared by every withdraw click; for enterprise users its enterprise fields are filled
        // only at click time, once both requests below have answered.
        PayUtils.WithdrawParams withdrawParams = new PayUtils.WithdrawParams(isEnterpriseUser);

        if (isEnterpriseUser) {
            // Refreshes wallet info to learn whether a card is bound; a failure leaves hasCard
            // null, so enterprise withdraw clicks keep doing nothing.
            MyWalletInfoModel.getInstance().startRefreshMyWalletInfo(new OnResultListener<MyWalletInfo>() {
                @Override
                public void onSuccess(MyWalletInfo data) {
                    hasCard = MyWalletInfoModel.getInstance().getMyWalletInfo().getBankCardCount() > 0;
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });

            // bindStatus is set only when the response data holds a non-null bindStatus; otherwise
            // it stays -1.
            ServiceAccessor.getWalletSpayService()
                    .hasCard()
                    .enqueue(new AbsCallback<JsonObject>() {
                        @Override
                        public void onFailure(Call<StdResponse<JsonObject>> call, Throwable e) {
                        }

                        @Override
                        public void onResponse(Call<StdResponse<JsonObject>> call, Response<StdResponse<JsonObject>> response) {
                            super.onResponse(call, response);
                            StdResponse<JsonObject> body = response.body();
                            JsonObject data = body == null ? null : body.getData();
                            if (data != null && data.has("bindStatus") && !data.get("bindStatus").isJsonNull()) {
                                bindStatus = data.get("bindStatus").getAsInt();
                            }
                        }
                    });
        } else {
            withdrawParams.setPersonalParams(findViewById(R.id.root));
        }

        adapter = new EarnestMoneyAdapter(isEnterpriseUser, new EarnestMoneyAdapter.WithdrawCallback() {
            @Override
            public void withdraw(EarnestMoneyList.EarnestMoneyItem item) {
                if (isEnterpriseUser) {
                    // Ignores the click until both enterprise requests have answered; for example,
                    // hasCard true with bindStatus still -1 returns without withdrawing.
                    if (hasCard == null || bindStatus == -1) {
                        return;
                    }
                    withdrawParams.setEnterpriseParams(hasCard, bindStatus);
                }
                PayUtils.withdraw(EarnestMoneyActivity.this, withdrawParams.setEarnestMoneyItem(item));
            }
        });
        RecyclerView rvList = findViewById(R.id.earnest_money_recycler_view);
        // The gap between list rows comes from the dp_8 dimension resource.
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_8);
        rvList.addItemDecoration(new VerticalSpaceItemDecoration(spacing));
        rvList.setAdapter(adapter);
        // The first load happens here, once the adapter exists.
        loadEarnestMoneyList();
    }

    private void loadEarnestMoneyList() {
        // The pay receiver can fire before initAdapter has run, for instance while the
        // isEnterprise request is pending; in that case there is nothing to fill.
        if (adapter == null) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ServiceAccessor.getWalletSpayService()
                .getEarnestMoneyAccountList()
                .enqueue(new AbsCallback<EarnestMoneyList>() {
                    @Override
                    public void onFailure(Call<StdResponse<EarnestMoneyList>> call, Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<StdResponse<EarnestMoneyList>> call, Response<StdResponse<EarnestMoneyList>> response) {
                        super.onResponse(call, response);
                        StdResponse<EarnestMoneyList> body = response.body();
                        EarnestMoneyList earnestMoneyList = body == null ? null : body.getData();
                        // A missing body, data or item list keeps the rows already shown; the
                        // dialog is dismissed on every path.
                        if (earnestMoneyList != null && earnestMoneyList.items != null) {
                            adapter.replaceAll(earnestMoneyList.items);
                        }
                        dialog.dismiss();
                    }

                });
    }

    public static void start(Context context, Boolean isEnterpriseUser) {
        Intent intent = new Intent(context, EarnestMoneyActivity.class);
        // A null argument leaves the extra out, which makes onCreate ask the server.
        if (isEnterpriseUser != null) {
            intent.putExtra(KEY_IS_ENTERPRISE_USER, isEnterpriseUser.booleanValue());
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_earnest_money);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // hasExtra decides the path: a passed value builds the adapter at once, and otherwise the
        // activity waits for the server's answer.
        if (intent.hasExtra(KEY_IS_ENTERPRISE_USER)) {
            isEnterpriseUser = intent.getBooleanExtra(KEY_IS_ENTERPRISE_USER, false);
            initAdapter(isEnterpriseUser);
        } else {
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            ServiceAccessor.getWalletSpayService()
                    .isEnterprise()
                    .enqueue(new AbsCallback<JsonObject>() {
                        @Override
                        public void onFailure(Call<StdResponse<JsonObject>> call, Throwable e) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResponse(Call<StdResponse<JsonObject>> call, Response<StdResponse<JsonObject>> response) {
                            super.onResponse(call, response);
                            // A missing body, data or isEnterprise field throws and is caught, so
                            // no adapter is built and the list stays empty while the dialog still
                            // closes.
                            try {
                                isEnterpriseUser = response.body().getData().get("isEnterprise").getAsBoolean();
                                initAdapter(isEnterpriseUser);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
        }
        // Registered even before the adapter exists; loadEarnestMoneyList handles that case by
        // returning early.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mPayResultBroadcastReceiver,
                        new IntentFilter("sdk.wallet.pay.result"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mPayResultBroadcastReceiver);
    }
}
