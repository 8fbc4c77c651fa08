/*
 * Builds one shared OkHttp client and, on first request, one Retrofit implementation of
 * SelectorService that uses it. Every request first passes an application interceptor. It stamps
 * the app name, build number, user agent and an authorization token, all read from the SDK at send
 * time. A network interceptor then logs the exchange. The base URL is read once, when the service
 * is first created, so a later change in the selected environment does not reach the cached
 * service.
 */
package com.lanvitor.android.widgets.fullScreenSelector.network;

import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.widgets.fullScreenSelector.util.CommonUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.ext.HttpLoggingInterceptor;
import retrofit2.ext.OrgJsonResponseBodyConverters;
import retrofit2.ext.StandardResponseConverters;
import retrofit2.ext.X509TrustManagerImpl;

public final class ServiceAccessor {
    // 日志中不输出的header
    public static final String[] skippedHeaders = {"Content-Type", "Host", "Connection", "Accept-Encoding", "Server", "Date", "X-Powered-By",
            "ETag", "Access-Control-Allow-Origin", "Access-Control-Allow-Headers", "Access-Control-Allow-Methods", "Transfer-Encoding",
            "Proxy-Connection", "Authorization"};

    /**
     * Shared by every service built here, so all calls reuse its connection pool and interceptors.
     */
    public static final OkHttpClient httpClient;
    /**
     * Holds the production, pre-release and development base addresses; select decides which one
     * is returned.
     */
    public static final BaseUrlSelector baseUrlSelector;

    static {
        // 全局header处理
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Computed on each request rather than once, so the header always reflects the
                // host application currently registered with the SDK.
                String appBuild = "" + CommonUtils.getVersionCode(Sdk.getHostInfo().getApplication());
                Request original = chain.request();
                // header replaces any value of the same name already on the request, so these four
                // headers always win over per-call ones. The token is fetched per request, so a
                // new login takes effect without rebuilding the client.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("AppName", Sdk.getHostInfo().getAppName())
                        .header("AppBuild", appBuild)
                        .header("User-Agent","Android_" + appBuild)
                        .header("Authorization", "Token token=" + Sdk.getLazyPattern().getAccountInfo().getToken());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };

        // Builds the trust manager that is passed, together with its socket factory, to the client
        // below.
        X509TrustManagerImpl trustManagerDelegate = new X509TrustManagerImpl.Builder().trustWhatSystemTrust().build();
        // Keeps up to 5 idle connections for 60 seconds and gives connects and reads 15 seconds
        // each. The logging interceptor is added at network level, so it sees the final headers.
        // It prints bodies up to 60 KiB and leaves out skippedHeaders, including the Authorization
        // token set above.
        httpClient = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 60, TimeUnit.SECONDS))
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .addNetworkInterceptor(new retrofit2.ext.HttpLoggingInterceptor()
                        .setLevel(retrofit2.ext.HttpLoggingInterceptor.Level.BODY)
                        .setResponseBodyMaxLogBytes(60 * 1024)
                        .setSkippedHeaders(Arrays.asList(skippedHeaders)))
                .sslSocketFactory(trustManagerDelegate.createSSLSocketFactory(), trustManagerDelegate)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .build();
        baseUrlSelector = new BaseUrlSelector.Builder()
                .setProdUrl("https://api.example/")
                .setPreUrl("http://api.prepub.example/")
                .setDevUrl("http://api.dev.example/")
                .build();
    }

    /**
     * Asks the selector on every call; only getSelectorService caches what it returns.
     */
    public static String selectBaseUrl() {
        return baseUrlSelector.select();
    }

    public static OkHttpClient getNormalClient() {
        return httpClient;
    }

    /**
     * volatile so a thread that sees a non-null value also sees the fully built service in the
     * double-checked lock below.
     */
    public static volatile SelectorService selectorService = null;

    public static SelectorService getSelectorService() {
        if (selectorService == null) {
            synchronized (SelectorService.class){
                if (selectorService == null){
                    // Retrofit tries converter factories in the order added. The standard-response
                    // and org.json converters therefore get the first chance at each type, and
                    // Gson handles the rest.
                    selectorService = new Retrofit.Builder()
                            .baseUrl(selectBaseUrl())
                            .addConverterFactory(new StandardResponseConverters())
                            .addConverterFactory(new OrgJsonResponseBodyConverters())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(getNormalClient())
                            .build()
                            .create(SelectorService.class);
                }
            }
        }
        return selectorService;
    }

}
