/*
 * Builds and caches the Retrofit services used by the push network calls. Two Retrofit instances
 * share one OkHttpClient: the register service uses the message-center base URL and the report
 * service uses the NirvanaPushCenter one. Each URL is read only when its instance is first built.
 * Each getter creates its object lazily with double-checked locking on a volatile field. The
 * client adds common headers to every request, logs bodies with listed headers hidden, and appends
 * the extra interceptors present at class initialisation.
 */
package com.lanvitor.android.sdk.NirvanaPush.network;

import android.os.Build;

import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.utils.useragent.UserAgentUtil;
import com.lanvitor.msgcenter.MsgCenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

public final class ServiceAccessor {

    /**
     * Header names left out of the log output; the static block copies them and adds
     * Authorization.
     */
    public static final String[] SKIPPED_HEADERS = {"Content-Type", "Host", "Connection", "Accept-Encoding", "Server", "Date", "X-Powered-By", "ETag", "Access-Control-Allow-Origin", "Access-Control-Allow-Headers", "Access-Control-Allow-Methods", "Transfer-Encoding", "Proxy-Connection"};

    public static String getBaseUrl() {
        return MsgCenter.getBaseUrlSelector().select();
    }

    public static String getReportUrl() {
        return NirvanaPushCenter.getBaseUrlSelector().select();
    }

    public static volatile Retrofit retrofit;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check stops two threads from both building one.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ServiceAccessor.class) {
                if (retrofit == null) {
                    // Retrofit asks converter factories in the order they were added, so
                    // StandardResponseConverters gets the first chance and Gson is the fallback.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(getBaseUrl())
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

    public static volatile RegisterService registerService;

    public static RegisterService getRegInfoService() {
        if (registerService == null) {
            // This lock is held on the service interface's class, separate from the
            // ServiceAccessor.class lock used by the Retrofit getters.
            synchronized (RegisterService.class) {
                if (registerService == null) {
                    registerService = getRetrofit().create(RegisterService.class);
                }
            }
        }
        return registerService;
    }

    public static volatile ReportService reportService;

    public static ReportService getReportService() {
        if (reportService == null) {
            synchronized (ReportService.class) {
                if (reportService == null) {
                    reportService = getReportRetrofit().create(ReportService.class);
                }
            }
        }
        return reportService;

    }

    public static volatile Retrofit reportRetrofit;

    /**
     * Same pattern as getRetrofit, but with the report base URL; both Retrofit getters share the
     * ServiceAccessor.class lock.
     */
    public static Retrofit getReportRetrofit() {
        if (reportRetrofit == null) {
            synchronized (ServiceAccessor.class) {
                if (reportRetrofit == null) {
                    reportRetrofit = new Retrofit.Builder()
                            .baseUrl(getReportUrl())
                            .addConverterFactory(new StandardResponseConverters())
                            .addConverterFactory(new OrgJsonResponseBodyConverters())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(NORMAL_CLIENT)
                            .build();
                }
            }
        }
        return reportRetrofit;

    }

    /**
     * 像 appName, 版本号, token 等公共的请求头放到这里
     */
    private static class HeaderInterceptor implements Interceptor {

        /**
         * Runs on every request, so the current token and app info are read each time. header()
         * replaces any value the call already set. The Authorization header is added only while a
         * lazy pattern is set.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            // AppBuild carries the version code as text; for example, 123 becomes the header value
            // 123.
            int versionCode = Sdk.getHostInfo().getVersionCode();
            // User-Agent is the library's API agent string followed by Brand/ and Build.BRAND.
            Request.Builder requestBuilder = chain.request()
                    .newBuilder()
                    // 常量请在这里添加
                    .header("AppName", Sdk.getHostInfo().getAppName())
                    .header("AppBuild", versionCode + "")
                    // 需要变化信息的请求头在这里添加
                    .header("User-Agent", UserAgentUtil.getLanvitorHttpApiUserAgent() + " Brand/" + Build.BRAND);
            if (Sdk.getLazyPattern() != null) {
                requestBuilder.header("Authorization", "Token token=" + Sdk.getLazyPattern().getAccountInfo().getToken());
            }
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Built once, in the static block below, when the class is first used; both Retrofit instances
     * use it.
     */
    public static final OkHttpClient NORMAL_CLIENT;

    static {
        final Interceptor headerInterceptor = new HeaderInterceptor();
        final X509TrustManager manager = new X509TrustManagerBuilder().trustWhatSystemTrust().build();
        // Keeps up to 5 idle connections for 60 seconds, allows 6 s to connect and 30 s to read.
        // Interceptors run in the order added; the header interceptor goes first, so the logger
        // sees its headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 60, TimeUnit.SECONDS))
                .connectTimeout(6000, TimeUnit.MILLISECONDS)
                .readTimeout(1000 * 30, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor);

        // Arrays.asList is fixed-size, so it is copied into an ArrayList before Authorization is
        // added, which leaves SKIPPED_HEADERS itself unchanged.
        List<String> skippedHeaders = new ArrayList<>(Arrays.asList(SKIPPED_HEADERS));
        // keep the auth token out of the log
        skippedHeaders.add("Authorization");
        // Logs full bodies, cut at 60 * 1024 = 61440 bytes per response.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY)
                .setResponseBodyMaxLogBytes(60 * 1024)
                .setSkippedHeaders(skippedHeaders);
        builder.addInterceptor(loggingInterceptor);

        //获取更多不定时的网络配置
        List<Interceptor> interceptors = HttpInterceptorHolder.INSTANCE.interceptors;
        // Extra interceptors are added after the logger, so their changes do not appear in the
        // log. The list is read only here, so interceptors added to it later never reach this
        // client.
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // The SSL socket factory and the trust manager come from the same manager instance, and
        // host names are checked by OkHttp's standard verifier.
        NORMAL_CLIENT = builder
                .sslSocketFactory(X509TrustManagerBuilder.createSSLSocketFactory(manager), manager)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .build();
    }
}
