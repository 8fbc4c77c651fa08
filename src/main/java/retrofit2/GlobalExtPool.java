package retrofit2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.ext.InterceptorRefList;
import retrofit2.ext.OnRetrofitBuildListener;

import unnamed.NullChecks;

/**
 * global extension center for retrofit2
 */
public final class GlobalExtPool {

    public static final List<OnRetrofitBuildListener> onRetrofitBuildListeners = new ArrayList<>();

    public static final List<ServiceExtension> serviceExtensions = new ArrayList<>();

    /**
     * Every built client gets this list object itself, not a copy, so later adds and removes can
     * still change it. Always lock on it when touching it.
     */
    public static final List<Interceptor> httpInterceptors = new ArrayList<>();

    // OnRetrofitBuildListener
    
    public static void configureRetrofitBuilder(retrofit2.Retrofit.Builder builder,
                                                @Nullable okhttp3.Call.Factory client) {
        final OkHttpClient.Builder clientBuilder;
        if (null == client) {
            // With no client given, a default builder is used so listeners and global interceptors
            // still apply.
            clientBuilder = new OkHttpClient.Builder();
        } else if (client instanceof OkHttpClient) {
            // newBuilder() leaves the caller's client as it is. The configured client built below
            // is a new instance.
            clientBuilder = ((OkHttpClient) client).newBuilder();
        } else {
            // For a call factory that is not an OkHttpClient, the client hooks and global
            // interceptors are skipped. The factory goes to onCreateRetrofit unchanged.
            clientBuilder = null;
        }

        final List<OnRetrofitBuildListener> listeners;
        synchronized (onRetrofitBuildListeners) {
            // This snapshot lets listeners add or remove listeners during the callbacks without
            // changing the loop. Listeners added meanwhile are not called for this build.
            listeners = new ArrayList<>(onRetrofitBuildListeners);
        }
        // pre build
        if (null != clientBuilder) {
            for (OnRetrofitBuildListener listener : listeners) {
                listener.onCreateOkHttpClient(clientBuilder);
            }
            // add global http interceptors
            clientBuilder.addInterceptor(new InterceptorRefList(httpInterceptors));
        }
        // build the client and hand it to the retrofit builder
        if (null != clientBuilder) {
            final OkHttpClient okHttpClient = clientBuilder.build();
            // Reassigned so onCreateRetrofit receives the built client, not the one passed in.
            client = okHttpClient;
            builder.client(okHttpClient);
        }

        // Runs only after every onCreateOkHttpClient call and after the client is built, even when
        // no OkHttpClient was involved.
        for (OnRetrofitBuildListener listener : listeners) {
            listener.onCreateRetrofit(builder, client);
        }
    }

    // ServiceExtension
    
    public static void notifyServiceExtensions(Class<?> service, Method method, @Nullable Object[] args) {
        // Iterates a copy, in registration order, so an extension may add or remove extensions
        // while being notified.
        for (ServiceExtension e : getGlobalServiceExtensions()) {
            e.onExecute(service, method, args);
        }
    }

    /**
     * add onRetrofitBuildListener to receive
     * {@link retrofit2.Retrofit.Builder} and {@link OkHttpClient.Builder} while a {@link Retrofit} is being built
     *
     * @see OnRetrofitBuildListener
     */
    public static void addOnRetrofitBuildListener(OnRetrofitBuildListener listener) {
        synchronized (onRetrofitBuildListeners) {
            NullChecks.checkNotNull(listener, "listener == null");
            // Duplicates are kept, and such a listener is then called once per add.
            onRetrofitBuildListeners.add(listener);
        }
    }

    /**
     * @return if listener is removed
     * @see #addOnRetrofitBuildListener(OnRetrofitBuildListener)
     */
    public static boolean removeOnRetrofitBuildListener(OnRetrofitBuildListener listener) {
        synchronized (onRetrofitBuildListeners) {
            NullChecks.checkNotNull(listener, "listener == null");
            // Removes only the first equal entry.
            return onRetrofitBuildListeners.remove(listener);
        }
    }

    /**
     * add a global service extension, notified on each service method execution
     * take care of service extension notify ordering
     */
    public static void addGlobalServiceExtension(ServiceExtension extension) {
        synchronized (serviceExtensions) {
            NullChecks.checkNotNull(extension, "extension == null");
            serviceExtensions.add(extension);
        }
    }

    /**
     * remove a global service extension from {@link GlobalExtPool}
     */
    public static void removeGlobalServiceExtension(ServiceExtension extension) {
        synchronized (serviceExtensions) {
            NullChecks.checkNotNull(extension, "extension == null");
            serviceExtensions.remove(extension);
        }
    }

    /**
     * get is a flatten copy of current serviceExtensions,
     * changing this list will not affect retrofit working state
     *
     * @return service extensions
     */
    public static List<ServiceExtension> getGlobalServiceExtensions() {
        synchronized (serviceExtensions) {
            return new ArrayList<>(serviceExtensions);
        }
    }

    /**
     * add a global http interceptor which can be changed after {@link Retrofit} built,
     * take care of Interceptor ordering, cause this interceptor chain is called inside
     * a user's http request.
     */
    public static void addGlobalHttpInterceptor(Interceptor interceptor) {
        synchronized (httpInterceptors) {
            NullChecks.checkNotNull(interceptor, "interceptor == null");
            httpInterceptors.add(interceptor);
        }
    }

    /**
     * remove a global http interceptor from {@link GlobalExtPool}
     */
    public static void removeGlobalHttpInterceptor(Interceptor interceptor) {
        synchronized (httpInterceptors) {
            NullChecks.checkNotNull(interceptor, "interceptor == null");
            httpInterceptors.remove(interceptor);
        }
    }

    /**
     * get is a flatten copy of current httpInterceptors,
     * changing this list will not affect retrofit working state
     *
     * @return http interceptors
     */
    public static List<Interceptor> getGlobalHttpInterceptor() {
        synchronized (httpInterceptors) {
            return new ArrayList<>(httpInterceptors);
        }
    }
}
