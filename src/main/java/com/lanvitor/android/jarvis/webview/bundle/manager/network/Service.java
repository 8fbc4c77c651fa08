/*
 * Retrofit interface for the bundle hub. getH5Bundle sends all local versions as one query string
 * plus env and returns an H5BundleResult inside StdResponse, getH5BundleHistory lists the past
 * versions of one name, and download fetches a file from an absolute URL.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.network;

import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleHistory;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleResult;

import java.io.File;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * bundle hub 接口
 */
public interface Service {

    /**
     * @param bundles 本地各 bundle 的版本（JSON：name → {version, env}）
     */
    @GET("h5/bundles")
    Call<StdResponse<H5BundleResult>> getH5Bundle(@Query("bundles") String bundles, @Query("env") String env);

    @GET("h5/history")
    Call<StdResponse<H5BundleHistory.Items>> getH5BundleHistory(@Query("env") String env, @Query("name") String name);

    @Streaming
    @GET
    Call<File> download(@Url String url);
}
