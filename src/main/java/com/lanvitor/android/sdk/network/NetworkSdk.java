/*
 * Builds one shared OkHttpClient lazily in a pool group and builds Retrofit instances and service
 * proxies on top of it. The client gets system trust, fixed timeouts, a connection pool, every
 * registered OnConfig hook and, outside PROD builds, full body logging. putServiceFactory
 * registers a factory that calls Retrofit.create for a service class, and getService looks the
 * instance up by class in the same pool. Hooks must be added before the first getOkHttpClient
 * call, because they are applied only while the client is being built.
 */
package com.lanvitor.android.sdk.network;

import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.utils.GlobalPool;
import com.lanvitor.android.utils.Instantiable;
import com.lanvitor.android.utils.TypeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.ext.HttpLoggingInterceptor;
import retrofit2.ext.OrgJsonResponseBodyConverters;
import retrofit2.ext.StandardResponseConverters;
import retrofit2.ext.X509TrustManagerBuilder;

/**
 * <p>The Global Network Sdk.</p>
 */
public final class NetworkSdk {

    /**
     * Pool group keyed by class that holds the OkHttpClient and every registered service.
     */
    public static final GlobalPool SERVICE_POOL = GlobalPool.group("network.services");

    /**
     * Hooks run in insertion order while the client is built; adding or removing one afterwards
     * does not change a client that already exists.
     */
    public static final List<OnConfig> sOnConfigList = new ArrayList<>();

    /**
     * Header names handed to the logging interceptor to leave out of its output.
     */
    public static final String[] SKIPPED_HEADERS = {
            "Host", "Connection",
            "Accept-Encoding",
            "Server", "Date", "X-Powered-By", "Proxy-Connection",
            "Access-Control-Allow-Origin", "Access-Control-Allow-Headers", "Access-Control-Allow-Methods",
            "Transfer-Encoding"
    };

    /**
     * Configures the OkHttpClient builder before the pooled client is built.
     */
    public interface OnConfig {
        void onOkHttpConfig(OkHttpClient.Builder builder);
    }

    public static void addConfiguration(OnConfig onConfig){
        sOnConfigList.add(onConfig);
    }

    public static void removeConfiguration(OnConfig onConfig){
        sOnConfigList.remove(onConfig);
    }

    /**
     * Returns the pooled client if one exists; otherwise registers a factory for it and returns
     * what the pool yields for OkHttpClient afterwards.
     */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = SERVICE_POOL.get(OkHttpClient.class);
        if (okHttpClient != null) {
            return okHttpClient;
        }
        SERVICE_POOL.put(new TypeFactory<OkHttpClient>() {
            @Override
            public OkHttpClient newInstance() {
                final OkHttpClient.Builder builder = new OkHttpClient.Builder();

                final X509TrustManagerBuilder trustBuilder = new X509TrustManagerBuilder();
                // The trust manager trusts what the system trusts, and the same instance is passed
                // with the socket factory so the two agree.
                final X509TrustManager trustManager = trustBuilder.trustWhatSystemTrust().build();

                SSLSocketFactory sslSocketFactory =  X509TrustManagerBuilder.createSSLSocketFactory(trustManager);

                builder.sslSocketFactory(sslSocketFactory, trustManager);
                // Connect gives up after 5 s; read and write after 15 s each.
                builder.connectTimeout(5000, TimeUnit.MILLISECONDS)
                        .readTimeout(15000, TimeUnit.MILLISECONDS)
                        .writeTimeout(15000, TimeUnit.MILLISECONDS);

                // Keeps at most 5 idle connections, each for up to 60 seconds.
                ConnectionPool connectionPool = new ConnectionPool(5, 60, TimeUnit.SECONDS);
                builder.connectionPool(connectionPool);

                // Iterates over a copy, so a hook that adds or removes configurations during
                // iteration does not break the loop.
                final ArrayList<OnConfig> configs = new ArrayList<>(sOnConfigList);
                for (final OnConfig config : configs) {
                    config.onOkHttpConfig(builder);
                }

                // Added after the hooks, so this network interceptor runs after any network
                // interceptors they added and logs the request as they changed it.
                if (Sdk.getHostInfo().getBuildType() != BuildType.PROD){
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                            .setSkippedHeaders(Arrays.asList(SKIPPED_HEADERS))
                            .setLevel(HttpLoggingInterceptor.Level.BODY);
                    builder.addNetworkInterceptor(loggingInterceptor);
                }

                return builder.build();
            }
        });

        return SERVICE_POOL.get(OkHttpClient.class);
    }

    /**
     * Returns the instance the pool holds for serviceClass, normally one registered through
     * putServiceFactory.
     */
    public static <T> T getService(Class<T> serviceClass) {
        return SERVICE_POOL.get(serviceClass);
    }

    /**
     * Retrofit uses the first factory that accepts a type, so the standard and org.json converters
     * take precedence, SimpleTypeRequestConverters handles numbers, booleans and strings before
     * Gson, and Gson takes everything else; no call adapter factories are added.
     */
    public static Retrofit newRetrofit(BaseUrlSelector baseUrlSelector){
        return newRetrofit(baseUrlSelector, new Converter.Factory[] {
                new StandardResponseConverters(),
                new OrgJsonResponseBodyConverters(),
                new SimpleTypeRequestConverters(),
                GsonConverterFactory.create()
        }, null);
    }

    /**
     * The base URL is chosen once, when this Retrofit is built. Null arrays are skipped. Outside
     * PROD, eager validation checks every service method as soon as create is called, not on first
     * use.
     */
    public static Retrofit newRetrofit(BaseUrlSelector baseUrlSelector, Converter.Factory[] converterFactories, CallAdapter.Factory[] callAdapterFactories) {
        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrlSelector.select())
                .client(getOkHttpClient());
        if (converterFactories != null) {
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
        }
        if (callAdapterFactories != null) {
            for (CallAdapter.Factory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(factory);
            }
        }
        builder.validateEagerly(Sdk.getHostInfo().getBuildType() != BuildType.PROD);
        return builder.build();
    }

    /**
     * Same as the Retrofit overload, using a new Retrofit with the default converters.
     */
    public static void putServiceFactory(final Class<?> serviceClass, final BaseUrlSelector baseUrlSelector) {
        putServiceFactory(serviceClass, newRetrofit(baseUrlSelector));
    }

    public static <T> void putServiceFactory(final Class<T> serviceClass, final Retrofit retrofit) {
        // retrofit.create is deferred until the pool asks the factory for an instance.
        SERVICE_POOL.put(TypeFactory.get(serviceClass, new Instantiable() {
            @Override
            public Object newInstance() {
                return retrofit.create(serviceClass);
            }
        }));
    }

}
