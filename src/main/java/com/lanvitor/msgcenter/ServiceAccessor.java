/*
 * Builds one shared OkHttpClient and a lazily created Retrofit for message-center calls. Each
 * request first passes the header interceptor, which stamps app name, build, user agent and
 * account token, and then the body logger. The base URL is taken from MsgCenter's selector only at
 * the moment the Retrofit is first built, so later selector changes do not reach an existing
 * instance.
 */
package com.lanvitor.msgcenter;

import com.lanvitor.android.sdk.sdkbase.Sdk;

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

    /**
     * Header names handed to the logging interceptor through setSkippedHeaders; Authorization is
     * among them, and that is the header the interceptor below fills with the account token.
     */
    public static final String[] skippedHeaders = new String[]{
        "Content-Type",
        "Host",
        "Connection",
        "Accept-Encoding",
        "Server",
        "Date",
        "X-Powered-By",
        "ETag",
        "Access-Control-Allow-Origin",
        "Access-Control-Allow-Headers",
        "Access-Control-Allow-Methods",
        "Transfer-Encoding",
        "Proxy-Connection",
        "Authorization"
    };

    public static final OkHttpClient httpClient;

    static {
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Host info and token are read again on every request, so a new token applies from
                // the next call without rebuilding the client. header() replaces any value the
                // caller already set for these names.
                String appVersion = Sdk.getHostInfo().getVersionCode() + "";
                Request newRequest = chain.request().newBuilder()
                        .header("AppName", Sdk.getHostInfo().getAppName())
                        .header("AppBuild", appVersion)
                        .header("User-Agent", "Android_" + appVersion)
                        .header("Authorization", "Token token=" + Sdk.getLazyPattern().getAccountInfo().getToken())
                        .build();
                return chain.proceed(newRequest);
            }
        };

        X509TrustManager x509tm = new X509TrustManagerBuilder().trustWhatSystemTrust().build();
        // Interceptors run in the order they are added, so the logger sees the request after the
        // headers are stamped. The body log is capped at 60 * 1024 = 61440 bytes. Connections time
        // out after 6 s and reads after 30 s.
        httpClient = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 60L, TimeUnit.SECONDS))
                .connectTimeout(6000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
                        .setResponseBodyMaxLogBytes(60 * 1024)
                        .setSkippedHeaders(Arrays.asList(skippedHeaders))
                )
                .sslSocketFactory(X509TrustManagerBuilder.createSSLSocketFactory(x509tm), x509tm)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .build();
    }

    public static volatile Retrofit retrofit;

    public static String selectBaseUrl() {
        return MsgCenter.getBaseUrlSelector().select();
    }

    /**
     * Double-checked locking: the volatile field and the class lock together let only one thread
     * build the Retrofit when several make the first call at once.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ServiceAccessor.class) {
                if (retrofit == null) {
                    // Retrofit asks converter factories in the order they were added, so the two
                    // custom factories get the first chance and Gson handles the rest.
                    retrofit = new Retrofit.Builder()
                        .baseUrl(selectBaseUrl())
                        .addConverterFactory(new StandardResponseConverters())
                        .addConverterFactory(new OrgJsonResponseBodyConverters())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient)
                        .build();
                }
            }
        }
        return retrofit;
    }

}
