/*
 * Retrofit interface with two form-encoded POST calls that register and unregister a device's push
 * token for an account.
 */
package com.lanvitor.android.sdk.NirvanaPush.network;

import retrofit2.Call;
import retrofit2.ext.StandardResponse;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 消息中心：设备推送 token 的注册 / 注销
 */
public interface RegisterService {

    @StandardResponse
    @FormUrlEncoded
    @POST("push/register")
    Call<StdResponse<Void>> postRegInfo(@Field("account") String account,
                                        @Field("pushToken") String pushToken,
                                        @Field("appName") String appName,
                                        @Field("channelType") String channelType,
                                        @Field("appVersion") String appVersion,
                                        @Field("env") String env,
                                        @Field("platform") String platform,
                                        @Field("appId") String appId);

    /**
     * Takes the same fields as postRegInfo except appVersion, and posts them to push/unregister.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("push/unregister")
    Call<StdResponse<Void>> deleteRegInfo(@Field("account") String account,
                                          @Field("pushToken") String pushToken,
                                          @Field("appName") String appName,
                                          @Field("channelType") String channelType,
                                          @Field("env") String env,
                                          @Field("platform") String platform,
                                          @Field("appId") String appId);
}
