/*
 * Lets the user choose between a personal and a business account, gating each on three flags
 * fetched from the server. onResume shows a non-cancelable loading dialog and fetches isHasCard
 * and bindStatus. On first load it also asks whether a pay password is set; until then the flags
 * stay at -1. The personal button runs the bank-card check once a password exists, or opens the
 * set-password flow first. The business button routes to a PayUtils protocol based on card and
 * bind status, and needs a password when there is no card and the account is unbound.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.utils.CheckPayPassword;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.SharedPreferencesUtils;
import com.lanvitor.android.utils.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

/**
 * 选择账户界面
 */
public class SelectAccountTypeActivity extends BaseActivity {

    /**
     * Non-cancelable, so it stays up while requests run. Each response path dismisses it, and so
     * does onDestroy.
     */
    public LoadingDialog dialog;

    // -1 表示尚未从服务端获取
    public int hasCard = -1;
    /**
     * bindStatus values 1 and 2 send the business account straight to the protocol; any other
     * value goes through the password check.
     */
    public int bindStatus = -1;
    /**
     * 1 means a password is set and 0 means none. Once it leaves -1, onResume no longer queries
     * it, so only the local set-password success changes it afterwards.
     */
    public int hasPassword = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.walletsdk_activity_select_account_type);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        dialog = new LoadingDialog(this);
        dialog.setCancelable(false);

        final View root = findViewById(R.id.root);

        final Runnable personalRunnable = new Runnable() {
            @Override
            public void run() {
                // Stores an entrance marker in shared preferences before the bank-card
                // authentication check, which is anchored on the root view.
                SharedPreferencesUtils.setParam(SelectAccountTypeActivity.this, "KEY_WALLET_ENTRANCE_AND_PAY", "WALLET_MY_BANK_CARD");
                PayUtils.checkAuthBankCard(SelectAccountTypeActivity.this, root);
            }
        };
        findViewById(R.id.personal_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While hasPassword is still -1 the tap does nothing.
                if (hasPassword == 1) {
                    personalRunnable.run();
                } else if (hasPassword == 0) {//设置密码

                    // On success the flag becomes 1 locally, so a later tap goes straight through.
                    // Failure is ignored and the flag stays 0.
                    PasswordHelper.showSetPassWord(root, new PasswordHelper.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            //设置密码成功
                            hasPassword = 1;
                            personalRunnable.run();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }
        });


        findViewById(R.id.business_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hasPassword is requested only after the card data is stored, so any value other
                // than -1 also means hasCard and bindStatus have been read.
                if (hasPassword == -1) {
                    return;
                }

                // The protocol is derived from the two card flags, and null aborts in both
                // branches. hasCard values other than 0 and 1 do nothing.
                final String protocol = PayUtils.generateBusinessAccountUrl(hasCard, bindStatus);

                if (hasCard == 0) {
                    if (protocol == null) {
                        return;
                    }
                    if (bindStatus == 2 || bindStatus == 1) {
                        Router.start(SelectAccountTypeActivity.this, protocol);
                    } else {
                        //检查密码,如果没有设置支付密码需要进行设置
                        if (hasPassword == 1) {
                            // With no card and no binding, the password is verified before the
                            // protocol opens.
                            CheckPayPassword.checkPassword(SelectAccountTypeActivity.this, protocol);
                        } else if (hasPassword == 0) {
                            //设置密码
                            PasswordHelper.showSetPassWord(root, new PasswordHelper.OnResultListener() {
                                @Override
                                public void onSuccess() {
                                    //设置密码成功
                                    hasPassword = 1;
                                    // Same pattern as the personal account: after a new password
                                    // is set, the check continues with the same protocol.
                                    CheckPayPassword.checkPassword(SelectAccountTypeActivity.this, protocol);
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        }
                    }
                } else if (hasCard == 1) {
                    if (protocol == null) {
                        return;
                    }
                    Router.start(SelectAccountTypeActivity.this, protocol);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case a request is still outstanding when the screen is
        // destroyed.
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so card and bind status are fetched again whenever the screen
        // returns to the foreground.
        dialog.show();
        ServiceAccessor.getWalletSpayService().hasCard().enqueue(new AbsCallback<JsonObject>() {

            @Override
            public void onFailure(Call<StdResponse<JsonObject>> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.show("网络异常");
            }

            @Override
            public void onResponse(Call<StdResponse<JsonObject>> call, Response<StdResponse<JsonObject>> response) {
                super.onResponse(call, response);

                JsonObject data = response.body() == null ? null : response.body().getData();
                // Both keys are required. If either is missing it is reported like a network
                // error, and the flags keep their previous values.
                if (data == null || !data.has("isHasCard") || !data.has("bindStatus")) {
                    dialog.dismiss();
                    ToastUtil.show("网络异常");
                    return;
                }


                // Both keys are read as ints.
                hasCard = data.get("isHasCard").getAsInt();
                bindStatus = data.get("bindStatus").getAsInt();


                // If the password state is already known, loading is done. Otherwise a second
                // request is chained, and the dialog stays up until it finishes.
                if (hasPassword != -1) {
                    dialog.dismiss();
                } else {

                    MobilePayResClient.getInstance()
                            .hasPassword(new AbstractRestClient.ResponseCallBack() {

                                @Override
                                public void onFailure(com.lanvitor.android.sdk.wallet.api.Response rawResponse, Throwable throwable) {
                                    NetworkToastUtil.showResponseMessage(rawResponse, throwable, "网络异常");
                                    dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                                    JSONObject result = (JSONObject) response.getData();
                                    //判断是否设置支付密码
                                    hasPassword = result.optBoolean("r_code") ? 1 : 0;
                                    dialog.dismiss();
                                }
                            });
                }


            }
        });
    }
}
