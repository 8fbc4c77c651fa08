/*
 * Interceptor that stamps every request with version, standard-response, user agent and app name
 * headers, taking the values from NetworkSDK's interface. NetworkSDK.setup must have run first, or
 * each request fails with IllegalArgumentException.
 */
package com.lanvitor.android.sdk.network.retrofit;

import android.text.TextUtils;

import com.lanvitor.android.sdk.network.NetworkSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddTokenInterceptor implements Interceptor {

    public static final String VERSION = "version";
    public static final String STD = "Lanvitor-Std-Response";
    public static final String USER_AGENT = "User-Agent";
    public static final String APPNAME = "appname";
    public static final String TOKEN = "TT";
    public static final String TOKEN_2 = "_security_token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already present under that name instead of adding a second
        // one.
        Request.Builder builder = chain.request().newBuilder();
        builder.header(VERSION, NetworkSDK.getNetworkInterface().getVersion());
        builder.header(STD, "1");
        builder.header(USER_AGENT, "Android");
        builder.header(APPNAME, NetworkSDK.getNetworkInterface().getAppName());
        String token = NetworkSDK.getNetworkInterface().getToken();
        // Token headers are sent only for a non-empty token, and the same value goes under both
        // names.
        if (!TextUtils.isEmpty(token)) {
            builder.header(TOKEN, token);
            builder.header(TOKEN_2, token);
        }
        Request request = builder.build();
        return chain.proceed(request);
    }
}
