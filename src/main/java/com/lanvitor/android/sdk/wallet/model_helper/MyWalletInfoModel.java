/*
 * Holds one process-wide snapshot of the wallet info, seeded from stored preferences and refreshed
 * from the server. Building INSTANCE loads the stored copy, and if there is none it uses
 * MyWalletInfo.DEFAULT and starts a background query. startRefreshMyWalletInfo replaces both the
 * snapshot and the stored copy when a response can be turned into a MyWalletInfo, and it reports
 * the result to an optional listener.
 */
package com.lanvitor.android.sdk.wallet.model_helper;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.data_storage.SharedPrefHelper;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.MyWalletInfoDTO;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public final class MyWalletInfoModel {
    public static final MyWalletInfoModel INSTANCE = new MyWalletInfoModel();

    public static MyWalletInfoModel getInstance() {
        return INSTANCE;
    }

    public MyWalletInfo mMyWalletInfo;

    public MyWalletInfoModel() {
        SharedPrefHelper spHelper = SharedPrefHelper.getInstance();
        mMyWalletInfo = spHelper.getMyWalletInfo();
        // Falls back to DEFAULT so getMyWalletInfo has a value before the first network answer;
        // the query started here passes no listener, so its outcome is not reported anywhere.
        if (mMyWalletInfo == null) {
            mMyWalletInfo = MyWalletInfo.DEFAULT;
            // 启动后台主动查询
            startRefreshMyWalletInfo(null);
        }
    }

    @NonNull
    public MyWalletInfo getMyWalletInfo() {
        return mMyWalletInfo;
    }

    public void startRefreshMyWalletInfo(final OnResultListener<MyWalletInfo> notifier) {
        // 主动查询
        Call<StdResponse<MyWalletInfoDTO>> call = ServiceAccessor.getWalletSpayService().getMyWalletInfo();
        call.enqueue(new AbsCallback<MyWalletInfoDTO>() {
            @Override
            public void onFailure(Call<StdResponse<MyWalletInfoDTO>> call, Throwable t) {
                if (notifier != null) {
                    notifier.onFailure(t);
                }
            }

            @Override
            public void onResponse(Call<StdResponse<MyWalletInfoDTO>> call,
                                   Response<StdResponse<MyWalletInfoDTO>> response) {
                super.onResponse(call, response);
                // A missing body or missing data throws a NullPointerException, which is caught
                // and passed to the listener; mMyWalletInfo keeps its old value when the
                // constructor fails.
                try {
                    mMyWalletInfo = new MyWalletInfo(response.body().getData());
                    SharedPrefHelper.getInstance().setMyWalletInfo(mMyWalletInfo);

                    if (notifier != null) {
                        notifier.onSuccess(mMyWalletInfo);
                    }
                } catch (Exception e) {
                    if (notifier != null) {
                        notifier.onFailure(e);
                    }
                }
            }


        });
    }

}
