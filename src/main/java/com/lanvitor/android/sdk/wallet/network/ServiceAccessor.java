/*
 * Builds one shared OkHttpClient for the wallet SDK and lazily creates the Retrofit-backed
 * WalletSpayService on top of it. A static initializer assembles the client once. An application
 * interceptor stamps host, account and wallet headers on each request, and a network-level logging
 * interceptor logs bodies except in prod builds. createRetrofit binds a base URL, the converter
 * chain and that client. getWalletSpayService caches the resulting proxy in a volatile field with
 * double-checked locking, and deleteServices clears it so the next call rebuilds it.
 */
package com.lanvitor.android.sdk.wallet.network;

import android.util.Log;

import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.ext.HttpLoggingInterceptor;
import retrofit2.ext.OrgJsonResponseBodyConverters;
import retrofit2.ext.StandardResponseConverters;
import retrofit2.ext.X509TrustManagerImpl;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class ServiceAccessor {

    /**
     * Passed to the logging interceptor through Arrays.asList, which wraps this array without
     * copying it. That interceptor runs at network level, so it also sees headers OkHttp adds
     * itself, such as Host, Connection and Accept-Encoding.
     */
    public static final String[] SKIPPED_HEADERS = new String[]{
            "Host",
            "Connection",
            "Accept-Encoding",
            "Server",
            "Date",
            "X-Powered-By",
            "Proxy-Connection",
            "Access-Control-Allow-Origin",
            "Access-Control-Allow-Headers",
            "Access-Control-Allow-Methods",
            "Transfer-Encoding"
    };

    /**
     * Runs as an application interceptor, once per call, before OkHttp adds its transport headers.
     * Every value is read again for each request, so a new token or wallet type applies to the
     * next call without rebuilding the client.
     */
    private static final Interceptor reqHeaderInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Concatenation turns the version code into decimal text, e.g. 42 gives AppBuild 42
            // and User-Agent Android_42.
            final String appBuild = Sdk.getHostInfo().getVersionCode() + "";
            final String token = Sdk.getLazyPattern().getAccountInfo().getToken();
            final String walletType = MyWalletInfoModel.getInstance().getMyWalletInfo().mWalletType;
            // header() replaces any value of the same name already on the request. The token is
            // sent twice: with a "Token token=" prefix in Authorization and bare in
            // Lanvitor-Security-Token.
            return chain.proceed(chain.request().newBuilder()
                    .header("appscheme", Sdk.getHostInfo().getScheme())
                    .header("AppName", Sdk.getHostInfo().getAppName())
                    .header("AppBuild", appBuild)
                    .header("User-Agent", "Android_" + appBuild)
                    .header("Authorization", "Token token=" + token)
                    .header("Lanvitor-Security-Token", token)
                    .header("walletType", walletType)
                    .header("PayAlias", WalletSdk.getConfig().getPayAlias())
                    .build());
        }
    };

    private static final OkHostnameVerifier hostnameVerifier = OkHostnameVerifier.INSTANCE;

    public static final OkHttpClient NORMAL_CLIENT;

    static {

        // OkHttp needs the trust manager that matches the socket factory passed alongside it, so
        // the same object is used for both.
        final X509TrustManagerImpl trustManager = new X509TrustManagerImpl.Builder()
                .trustWhatSystemTrust()
                .build();

        // Keeps up to 5 idle connections for 60 seconds each, allows 5 seconds to connect and 15
        // seconds for each read or write.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 60, TimeUnit.SECONDS))
                .connectTimeout(5000, MILLISECONDS)
                .readTimeout(15000, MILLISECONDS)
                .writeTimeout(15000, MILLISECONDS)
                .addInterceptor(reqHeaderInterceptor)
                .addNetworkInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.i(HttpLoggingInterceptor.class.getSimpleName(), message);
                    }
                }).setLevel(Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<HttpLoggingInterceptor.Level>() {
                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypeDev() {
                        return HttpLoggingInterceptor.Level.BODY;
                    }

                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypeTest() {
                        return HttpLoggingInterceptor.Level.BODY;
                    }

                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypePre() {
                        return HttpLoggingInterceptor.Level.BODY;
                    }

                    // Only prod turns logging off. The level is chosen once, when this class is
                    // first loaded.
                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypeProd() {
                        return HttpLoggingInterceptor.Level.NONE;
                    }
                }))
                        .setSkippedHeaders(Arrays.asList(SKIPPED_HEADERS))
                )
                .sslSocketFactory(
                        trustManager.createSSLSocketFactory(),
                        trustManager
                )
                .hostnameVerifier(hostnameVerifier);


        // Built once and shared by every Retrofit from createRetrofit, so all services share one
        // pool and one interceptor chain. The static block calls Sdk.getHostInfo(), so host info
        // must be set up before this class is first used.
        NORMAL_CLIENT = clientBuilder
                .build();
    }

    public static Retrofit createRetrofit(String baseUrl) {
        // Retrofit uses the first converter factory that accepts a type, so the two custom
        // factories get first pick and Gson, which accepts any type, comes last. A base URL with a
        // path not ending in a slash makes Retrofit throw.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new StandardResponseConverters())
                .addConverterFactory(new OrgJsonResponseBodyConverters())
                .addConverterFactory(GsonConverterFactory.create())
                .client(NORMAL_CLIENT)
                .build();
    }

    /**
     * Volatile so the unlocked null check in getWalletSpayService sees a fully published proxy.
     */
    public static volatile WalletSpayService sWalletSpayService = null;

    /**
     * Locks ServiceAccessor.class, the same monitor the getter uses, so clearing cannot interleave
     * with a creation in progress.
     */
    public static synchronized void deleteServices() {
        sWalletSpayService = null;
    }

    public static WalletSpayService getWalletSpayService() {
        if (sWalletSpayService == null) {
            synchronized (ServiceAccessor.class) {
                if (sWalletSpayService == null) {
                    // The custom URL is read from the wallet config only here, so a later change
                    // applies only after deleteServices.
                    BaseUrlSelector selector = new BaseUrlSelector.Builder()
                            .setProdUrl("https://spay.wallet.example")
                            .setPreUrl("http://scashier-web.prepub.wallet.example")
                            .setDevUrl("http://spay.testweb.wallet-dev.example")
                            .setCustomUrl(WalletSdk.getConfig().getWalletServerBaseUrl())
                            .build();
                    sWalletSpayService = createRetrofit(selector.select()).create(WalletSpayService.class);
                }
            }
        }
        return sWalletSpayService;
    }
}
