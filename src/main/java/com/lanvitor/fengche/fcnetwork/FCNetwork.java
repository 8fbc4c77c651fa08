/*
 * Sets up networking for the whole process: one shared OkHttpClient built from a static builder,
 * plus Retrofit instances cached per base URL in four maps. Each map serves one combination of
 * factories that a caller can pass. applyHeaderExtra resets the builder's interceptors and
 * installs the header interceptor, then addExtraInterceptor appends caller interceptors;
 * fcNetworkConfig runs both in that order. Both of those methods end in resetClients, which
 * rebuilds the OkHttpClient and empties every Retrofit cache. Clients fetched after that use the
 * new interceptors, while ones already handed out keep the old ones. The static getters and
 * deprecated wrappers all forward to the single instance created in the static block.
 */
package com.lanvitor.fengche.fcnetwork;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.gson.GsonBuilder;
import com.lanvitor.fengche.fcnetwork.gson.NullStringToEmptyAdapterFactory;
import com.lanvitor.fengche.fcnetwork.gson.StandRespGsonConverterFactory;
import com.lanvitor.fengche.fcnetwork.param.HeaderMap;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import unnamed.ExtHeaderRegistry;
import unnamed.ExtraNetworkInterceptor;
import unnamed.HeaderExtraChecker;
import unnamed.HeaderInterceptor;

public class FCNetwork implements IFCNetworkConfig, IFCOkHttpClient, IFCRetrofitClient {

    public static final String TAG = "FCNetwork";
    /**
     * Assigned by the static block at the end of the class, which runs after every field
     * initializer above.
     */
    public static final FCNetwork instance;
    /**
     * The shared converter used by the plain overload and the call-adapter overload. It wraps a
     * Gson with NullStringToEmptyAdapterFactory registered.
     */
    public static final StandRespGsonConverterFactory gsonConverterFactory = StandRespGsonConverterFactory.create(
            new GsonBuilder()
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                    .create());

    /**
     * Cache for getFCRetrofitClient(hostUrl), keyed by base URL.
     */
    public static ArrayMap<String, Retrofit> retrofits = new ArrayMap<>();
    /**
     * Cache for the CallAdapter overload. The plain overload also reads it as a fallback.
     */
    public static ArrayMap<String, Retrofit> adapterRetrofits = new ArrayMap<>();
    /**
     * Cache for the Converter overload. Its instances carry only the caller's converter.
     */
    public static ArrayMap<String, Retrofit> converterRetrofits = new ArrayMap<>();
    /**
     * Cache for the overload that takes both a converter and a call adapter.
     */
    public static ArrayMap<String, Retrofit> adapterConverterRetrofits = new ArrayMap<>();
    /**
     * Every OkHttpClient is built from this builder, so its interceptor lists decide what new
     * clients get. It keeps the timeouts set by getOkHttpClientInstance across rebuilds.
     */
    public static final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
    /**
     * Null means not built yet. Being volatile lets the unlocked null check in
     * getOkHttpClientInstance see a fully built client.
     */
    public static volatile OkHttpClient okHttpClient = null;

    /**
     * Clears every application interceptor first, including those added by addExtraInterceptor, so
     * extras must be added after this call. Network interceptors are cleared here as well.
     */
    public static void applyHeaderExtra(@NonNull IHeaderExtra headerExtra) {
        okHttpBuilder.interceptors().clear();
        okHttpBuilder.networkInterceptors().clear();
        okHttpBuilder.addInterceptor(HeaderInterceptor.create(headerExtra));
        // The network interceptor is added only when HeaderExtraChecker accepts the value of
        // getCompileHeaderExtra.
        if (HeaderExtraChecker.needsNetworkInterceptor(headerExtra.getCompileHeaderExtra())) {
            okHttpBuilder.addNetworkInterceptor(new ExtraNetworkInterceptor());
        }
        // Clients and Retrofits built before this call still hold the old interceptors. Resetting
        // makes the next request for either get a fresh build.
        resetClients();
    }

    public static void resetClients() {
        // Rebuilds the client eagerly, then empties all four caches so each host's Retrofit is
        // recreated against the new client on its next request.
        instance.resetFcOkHttpClient();
        instance.clearAllOldRetrofitInstance();
    }

    public static IFCNetworkConfig getFCNetworkConfig() {
        return instance;
    }

    public static IFCOkHttpClient getFCOkHttpClientImp() {
        return instance;
    }

    public static IFCRetrofitClient getFCRetrofitClientImp() {
        return instance;
    }

    /**
     * The deprecated static entry points below each forward their arguments unchanged to the
     * matching instance method.
     */
    @Deprecated
    @NonNull
    public static Retrofit getFCRetrofit(@NonNull String hostUrl) {
        return instance.getFCRetrofitClient(hostUrl);
    }

    @Deprecated
    @NonNull
    public static Retrofit getFCRetrofit(@NonNull String hostUrl, Converter.Factory factory) {
        return instance.getFCRetrofitClient(hostUrl, factory);
    }

    @Deprecated
    @NonNull
    public static Retrofit getFCRetrofit(@NonNull String hostUrl, CallAdapter.Factory factory) {
        return instance.getFCRetrofitClient(hostUrl, factory);
    }

    @Deprecated
    @NonNull
    public static Retrofit getFCRetrofit(@NonNull String hostUrl, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
        return instance.getFCRetrofitClient(hostUrl, converterFactory, callAdapterFactory);
    }

    @Deprecated
    public static OkHttpClient getOkhttpClientInstance() {
        return instance.getOkHttpClientInstance();
    }

    @Override
    public String getToken() {
        return HeaderInterceptor.getToken();
    }

    @Override
    public void fcNetworkConfig(@NonNull IHeaderExtra extHeader, List<Interceptor> interceptors) {
        // When interceptors is non-empty, this causes two client rebuilds, one per resetClients
        // call.
        applyHeaderExtra(extHeader);
        addExtraInterceptor(interceptors);
    }

    @Override
    public void registerExtHeader(@NonNull HeaderMap latentHeaders) {
        // Unlike the interceptor setters, this leaves the client and the Retrofit caches
        // untouched.
        ExtHeaderRegistry.register(latentHeaders);
    }

    @Override
    public void resetFcOkHttpClient() {
        okHttpClient = null;
        // Builds the replacement at once from the current builder, rather than waiting for the
        // next use.
        getOkHttpClientInstance();
    }


    @Override
    public void clearOldRetrofitInstance(@NonNull String hostUrl) {
        // The unlocked check avoids taking the lock when no cache holds the host. A host found in
        // any one map is removed from all four.
        if (retrofits.containsKey(hostUrl)
                || adapterRetrofits.containsKey(hostUrl)
                || converterRetrofits.containsKey(hostUrl)
                || adapterConverterRetrofits.containsKey(hostUrl)) {
            synchronized (FCNetwork.class) {
                retrofits.remove(hostUrl);
                adapterRetrofits.remove(hostUrl);
                converterRetrofits.remove(hostUrl);
                adapterConverterRetrofits.remove(hostUrl);
            }
        }
    }

    @Override
    public void clearAllOldRetrofitInstance() {
        synchronized (FCNetwork.class) {
            retrofits.clear();
            adapterRetrofits.clear();
            converterRetrofits.clear();
            adapterConverterRetrofits.clear();
        }
    }

    @Override
    public void addExtraInterceptor(List<Interceptor> interceptors) {
        // Null or empty input returns without resetting clients.
        if (interceptors == null || interceptors.isEmpty()) {
            return;
        }
        for (Interceptor interceptor : interceptors) {
            // Skips interceptors already on the builder, compared by equals, so repeated calls
            // with the same objects do not stack duplicates.
            if (!okHttpBuilder.interceptors().contains(interceptor)) {
                okHttpBuilder.addInterceptor(interceptor);
            }
        }

        resetClients();
    }

    @Override
    @NonNull
    public Retrofit getFCRetrofitClient(@NonNull String hostUrl) {
        // TextUtils.isEmpty is true for null as well, so both null and "" are rejected before any
        // cache lookup.
        if (TextUtils.isEmpty(hostUrl)) {
            throw new IllegalArgumentException("hostUrl can not be empty string");
        }
        Retrofit retrofit;
        synchronized (FCNetwork.class) {
            retrofit = retrofits.get(hostUrl);
        }
        if (retrofit == null) {
            synchronized (FCNetwork.class) {
                retrofit = retrofits.get(hostUrl);
                if (retrofit == null) {
                    // A host already cached by the CallAdapter overload is reused here and stored
                    // in retrofits too. That instance has the Gson converter plus the caller's
                    // call adapter.
                    retrofit = adapterRetrofits.get(hostUrl);
                    if (retrofit == null) {
                        retrofit = new Retrofit.Builder()
                                .baseUrl(hostUrl)
                                .client(getOkhttpClientInstance())
                                .addConverterFactory(gsonConverterFactory)
                                .build();
                    }
                    retrofits.put(hostUrl, retrofit);
                }
            }
        }
        return retrofit;
    }


    @Override
    @NonNull
    public Retrofit getFCRetrofitClient(@NonNull String hostUrl, Converter.Factory factory) {
        if (TextUtils.isEmpty(hostUrl)) {
            throw new IllegalArgumentException("hostUrl can not be empty string");
        }
        // A host's cached instance serves only callers with its own factory; another factory gets a
        // new one, which takes its place.
        Retrofit retrofit = converterRetrofits.get(hostUrl);
        // Factory matching uses equals on the cached instance's converter list. Passing the same
        // factory object again reuses the instance, while a new equivalent object causes a rebuild
        // unless it overrides equals.
        if (retrofit == null || !retrofit.converterFactories().contains(factory)) {
            synchronized (FCNetwork.class) {
                retrofit = converterRetrofits.get(hostUrl);
                if (retrofit == null || !retrofit.converterFactories().contains(factory)) {
                    // Only the caller's converter is added here, not gsonConverterFactory.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(hostUrl)
                            .client(getOkhttpClientInstance())
                            .addConverterFactory(factory)
                            .build();
                    converterRetrofits.put(hostUrl, retrofit);
                }
            }
        }
        return retrofit;
    }

    @Override
    @NonNull
    public Retrofit getFCRetrofitClient(@NonNull String hostUrl, CallAdapter.Factory factory) {
        if (TextUtils.isEmpty(hostUrl)) {
            throw new IllegalArgumentException("hostUrl can not be empty string");
        }
        Retrofit retrofit = adapterRetrofits.get(hostUrl);
        // As in the converter overload, a different adapter factory replaces the cached instance
        // for this host. The plain overload may later reuse whichever instance is stored here.
        if (retrofit == null || !retrofit.callAdapterFactories().contains(factory)) {
            synchronized (FCNetwork.class) {
                retrofit = adapterRetrofits.get(hostUrl);
                if (retrofit == null || !retrofit.callAdapterFactories().contains(factory)) {
                    // The shared Gson converter is added alongside the caller's call adapter.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(hostUrl)
                            .client(getOkhttpClientInstance())
                            .addConverterFactory(gsonConverterFactory)
                            .addCallAdapterFactory(factory)
                            .build();
                    adapterRetrofits.put(hostUrl, retrofit);
                }
            }
        }
        return retrofit;
    }

    @Override
    @NonNull
    public Retrofit getFCRetrofitClient(@NonNull String hostUrl, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
        if (TextUtils.isEmpty(hostUrl)) {
            throw new IllegalArgumentException("hostUrl can not be empty string");
        }
        Retrofit retrofit = adapterConverterRetrofits.get(hostUrl);
        // Both factories must be present on the cached instance. A mismatch in either one rebuilds
        // it and replaces the entry.
        if (retrofit == null || !retrofit.converterFactories().contains(converterFactory)
                || !retrofit.callAdapterFactories().contains(callAdapterFactory)) {
            synchronized (FCNetwork.class) {
                retrofit = adapterConverterRetrofits.get(hostUrl);
                if (retrofit == null || !retrofit.converterFactories().contains(converterFactory)
                        || !retrofit.callAdapterFactories().contains(callAdapterFactory)) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(hostUrl)
                            .client(getOkhttpClientInstance())
                            .addConverterFactory(converterFactory)
                            .addCallAdapterFactory(callAdapterFactory)
                            .build();
                    adapterConverterRetrofits.put(hostUrl, retrofit);
                }
            }
        }
        return retrofit;
    }

    @Override
    public OkHttpClient getOkHttpClientInstance() {
        // The lock ensures that only one thread builds the client while okHttpClient is null.
        if (okHttpClient == null) {
            synchronized (FCNetwork.class) {
                if (okHttpClient == null) {
                    // The 60-second connect, read and write timeouts are written onto the shared
                    // builder itself, and later builds reapply the same values.
                    okHttpClient = okHttpBuilder
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    static {
        // Because this runs after the field initializers, instance exists only once the caches,
        // converter and builder do.
        instance = new FCNetwork();
    }
}
