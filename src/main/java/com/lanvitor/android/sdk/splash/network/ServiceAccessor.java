/*
 * Builds one shared Retrofit client for the splash backend and hands out a lazily created
 * PiebridgeApi proxy. getApi calls getRetrofit, and getRetrofit calls initClient before building,
 * so NORMAL_CLIENT is set before Retrofit reads it. Both lazy fields use double-checked locking on
 * volatile fields, so concurrent first calls create one instance each. Every request passes
 * through an interceptor that adds app, version and token headers, then through a body logger that
 * leaves out the headers listed in SKIPPED_HEADERS.
 */
package com.lanvitor.android.sdk.splash.network;

import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.splash.SplashSDK;
import com.lanvitor.android.sdk.splash.api.PiebridgeApi;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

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
import retrofit2.ext.X509TrustManagerBuilder;

public class ServiceAccessor {
    // 日志中不输出的 header，含鉴权 token
    public static final String[] SKIPPED_HEADERS = {"Content-Type", "Host", "Connection", "Accept-Encoding", "Server", "Date", "X-Powered-By", "ETag",
            "Access-Control-Allow-Origin", "Access-Control-Allow-Headers", "Access-Control-Allow-Methods", "Transfer-Encoding", "Proxy-Connection",
            "Authorization", "TT", "_security_token"};
    /**
     * Reassigned on every initClient call; getRetrofit reads it right after initClient returns,
     * inside the same lock.
     */
    public static OkHttpClient NORMAL_CLIENT;
    /**
     * Volatile so a thread that sees a non-null value from the unlocked check also sees a fully
     * built instance.
     */
    public static volatile Retrofit retrofit;
    public static volatile PiebridgeApi api;

    /**
     * The first caller builds the proxy from getRetrofit(); later callers get the cached one
     * without locking.
     */
    public static PiebridgeApi getApi() {
        if (api == null) {
            // Locks on PiebridgeApi.class, separate from the lock getRetrofit takes, so the nested
            // getRetrofit call cannot block on this one.
            synchronized (PiebridgeApi.class) {
                if (api == null) {
                    api = getRetrofit().create(PiebridgeApi.class);
                }
            }
        }
        return api;
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ServiceAccessor.class) {
                if (retrofit == null) {
                    initClient();
                    // Retrofit tries converter factories in the order added and uses the first
                    // that accepts the type, so Gson is last as the fallback for any type the two
                    // custom converters decline.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(SplashSDK.getSplashConfig().getSplashHostInterface().getPiebridgeHost())
                            .addConverterFactory(new StandardResponseConverters())
                            .addConverterFactory(new OrgJsonResponseBodyConverters())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(NORMAL_CLIENT)
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static void initClient() {
        // The app name is read once, when the client is built, while the version and token below
        // are read again for each request.
        String appName = SplashSDK.getSplashConfig().getSplashHostInterface().getAppName();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Reading the token per request means a new account token takes effect without
                // rebuilding the client.
                String appBuild = "" + Sdk.getHostInfo().getVersionCode();
                Request request = chain.request();
                String securityToken = Sdk.getLazyPattern().getAccountInfo().getToken();

                // header() replaces any value the request already carries under the same name, so
                // these values win over caller-set ones.
                return chain.proceed(request.newBuilder()
                        .header("AppName", appName)
                        .header("AppBuild", appBuild)
                        .header("User-Agent", "Android_" + appBuild)
                        .header("Authorization", "Token token=" + securityToken)
                        .header("TT", securityToken)
                        .header("_security_token", securityToken)
                        .header("version", Sdk.getHostInfo().getVersionName())
                        //标准response头
                        .header("Lanvitor-Std-Response", "1")
                        .build());
            }
        };
        X509TrustManager x509TrustManager = new X509TrustManagerBuilder().trustWhatSystemTrust().build();
        // Application interceptors run in the order added, so the logger sees the headers added
        // above; body logs stop at 60 * 1024 = 61440 bytes, and the pool keeps up to 5 idle
        // connections for 60 seconds.
        NORMAL_CLIENT = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 60, TimeUnit.SECONDS))
                .connectTimeout(6000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
                        .setResponseBodyMaxLogBytes(60 * 1024)
                        .setSkippedHeaders(Arrays.asList(SKIPPED_HEADERS))
                )
                .sslSocketFactory(X509TrustManagerBuilder.createSSLSocketFactory(x509TrustManager), x509TrustManager)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .build();
    }
}
