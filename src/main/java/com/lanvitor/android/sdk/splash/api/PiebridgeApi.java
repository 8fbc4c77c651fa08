/*
 * Declares a Retrofit GET call that takes a full request URL and returns the splash configuration
 * wrapped in StdResponse.
 */
package com.lanvitor.android.sdk.splash.api;

import com.lanvitor.android.sdk.splash.model.SplashScreen;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface PiebridgeApi {

    String COMMON_PATH = "appapi/getSplashScreenInfo";

    @GET
    Call<StdResponse<SplashScreen>> getSplashScreenInfo(@Url String url);
}
