package com.lanvitor.android.sdk.wallet.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

/** A wallet server callback: subclasses read the reply after super.onResponse. */
public abstract class AbsCallback<T> implements Callback<StdResponse<T>> {

    @Override
    public void onResponse(Call<StdResponse<T>> call, Response<StdResponse<T>> response) {
    }
}
