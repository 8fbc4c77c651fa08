package com.lanvitor.android.sdk.config.service;

import com.lanvitor.android.sdk.config.model.Env;
import com.lanvitor.android.sdk.config.model.Host;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The config centre: the environments of an app, and the host map of one of them.
 */
public interface HostService {

    @GET("envs")
    Call<BaseResponse<List<Env>>> getEnvs(@Query("app") String appKey, @Query("token") String token);

    @GET("hosts")
    Call<BaseResponse<List<Host>>> getHosts(@Query("app") String appKey, @Query("token") String token,
                                            @Query("env") String env);
}
