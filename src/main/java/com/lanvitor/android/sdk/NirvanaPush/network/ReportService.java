/*
 * Retrofit interface that posts one form-encoded receipt for a push message to push/report.
 */
package com.lanvitor.android.sdk.NirvanaPush.network;

import retrofit2.Call;
import retrofit2.ext.StandardResponse;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 推送中心：消息回执（送达 / 点击）
 */
public interface ReportService {

    /**
     * clicked is a primitive boolean, so it is always sent, as "true" or "false"; the string
     * fields are sent as given.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("push/report")
    Call<StdResponse<Void>> postReport(@Field("msgId") String msgId,
                                       @Field("appName") String appName,
                                       @Field("channelType") String channelType,
                                       @Field("registrationId") String registrationId,
                                       @Field("clicked") boolean clicked);
}
