/*
 * Only a reply with a 2xx status and a parsed body reaches isSuccess. Every other path builds a
 * ResponseError, so a subclass gets one of its two callbacks for each reply.
 */
package com.lanvitor.android.sdk.network.retrofit;

import com.lanvitor.fengche.fcnetwork.res.ResponseError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a {@link StandResp} answer into onSuccess with its data, or onFailed with the HTTP,
 * server or network error.
 */
public abstract class StandCallback<T> implements Callback<StandResp<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFailed(ResponseError responseError);

    @Override
    public void onResponse(Call<StandResp<T>> call, Response<StandResp<T>> response) {
        StandResp<T> body = response.body();
        // isSuccessful covers HTTP 200 to 299. An empty or unparsed body is reported like an HTTP
        // error, carrying the status code and reason phrase.
        if (!response.isSuccessful() || body == null) {
            onFailed(new ResponseError.Builder()
                    .setErrorCode(ResponseError.NETWORK_ERROR)
                    .setHttpErrorCode(response.code())
                    .setHttpErrorMsg(response.message())
                    .setServeErrorCode(ResponseError.UNKNOWN_ERROR)
                    .build());
            return;
        }
        if (body.isSuccess()) {
            onSuccess(body.getData());
            return;
        }
        int serveErrorCode = ResponseError.UNKNOWN_ERROR;
        try {
            // The server code arrives as a string: "1003" becomes 1003, and a null or non-numeric
            // code leaves UNKNOWN_ERROR.
            serveErrorCode = Integer.parseInt(body.getCode());
        } catch (NumberFormatException ignored) {
        }
        onFailed(new ResponseError.Builder()
                .setErrorCode(ResponseError.SERVE_ERROR)
                .setHttpErrorCode(response.code())
                .setServeErrorCode(serveErrorCode)
                .setServeErrorMsg(body.getMessage())
                .build());
    }

    @Override
    public void onFailure(Call<StandResp<T>> call, Throwable t) {
        // There is no HTTP status here, so only the throwable's message is passed, in the HTTP
        // message field.
        onFailed(new ResponseError.Builder()
                .setErrorCode(ResponseError.NETWORK_ERROR)
                .setHttpErrorMsg(t.getMessage())
                .setServeErrorCode(ResponseError.UNKNOWN_ERROR)
                .build());
    }
}
