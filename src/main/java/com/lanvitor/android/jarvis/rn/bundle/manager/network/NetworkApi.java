/*
 * Retrofit service description for the bundle hub: two GET queries return StdResponse-wrapped
 * results, and a third fetches a file from an absolute URL. Retrofit builds the implementation,
 * and each method returns a Call that does nothing until it is executed or enqueued.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.network;

import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNNetworkResult;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * srn hub 接口
 */
public interface NetworkApi {

    /**
     * @param args 本地各模块的版本（JSON：name → {version, branch}）
     */
    @GET("rn/bundles")
    Call<StdResponse<RNNetworkResult>> getRNBundle(@Query("userId") String userId, @Query("channel") String channel, @Query("env") String env, @Query("args") String args);

    /**
     * Takes only env and args, with no userId or channel, and yields a plain list of bundles.
     */
    @GET("rn/hotfix")
    Call<StdResponse<List<RNBundle>>> getHotfixBundle(@Query("env") String env, @Query("args") String args);

    @Streaming
    @GET
    Call<File> download(@Url String url);
}
