/*
 * Captures HTTP traffic as an OkHttp interceptor and publishes each exchange to observers through
 * the inherited cache. getInstance must be given the Application context before onCreate, which
 * stores the plugin manager and registers lifecycle callbacks on that Application; until onCreate
 * runs, intercept passes requests through untouched. For non-PROD builds, each SCRNActivity gets a
 * React instance listener that swaps the React networking module's client for one that includes
 * this interceptor. The capture-all setting is loaded from and saved to SettingSpf, and it decides
 * how clearData prunes the cache.
 */
package com.lanvitor.networkplugin.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lanvitor.android.sdk.naughty.activity.SCRNActivity;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.networkplugin.activity.CaptureNetActivity;
import com.lanvitor.networkplugin.data.HttpDTO;
import com.lanvitor.watchdog.service.helper.Plugin;
import com.lanvitor.watchdog.service.helper.PluginManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkPlugin extends NetWorkObservable implements Interceptor, Plugin {
    /**
     * volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    public static volatile NetWorkPlugin instance;
    /**
     * Set from the context given to the first getInstance call; onCreate registers the lifecycle
     * callbacks on it.
     */
    public static Application application;
    public SettingSpf settings;
    public boolean captureAll;
    /**
     * Passed to Utils.readBodyAsString as the limit: 65536 for response bodies and 3072 for
     * request bodies.
     */
    public int responseBodyLimit = 64 * 1024;
    public int requestBodyLimit = 3 * 1024;
    public PluginManager pluginManager;
    /**
     * One listener per hooked activity, removed again in onActivityDestroyed.
     */
    public Map<Activity, ReactInstanceManager.ReactInstanceEventListener> reactListeners = new HashMap<>();

    public NetWorkPlugin(Context context) {
        settings = new SettingSpf(context);
        captureAll = settings.isCaptureAll();
    }

    public static NetWorkPlugin getInstance(Context context) {
        if (instance == null) {
            synchronized (NetWorkPlugin.class) {
                if (instance == null) {
                    // The context must be an Application, otherwise this cast throws
                    // ClassCastException; later calls ignore their argument.
                    application = (Application) context;
                    instance = new NetWorkPlugin(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null until getInstance has run; the React listener relies on it to supply the
     * interceptor.
     */
    static public NetWorkPlugin peekInstance() {
        return instance;
    }


    @Override
    public synchronized void clearData() {
        Iterator<HttpDTO> iterator = caches.iterator();
        while (iterator.hasNext()) {
            HttpDTO dto = iterator.next();
            // With captureAll every record is removed; otherwise only records whose activityName
            // matches the current activity are removed, which needs pluginManager to have been set
            // by onCreate.
            if (captureAll) {
                iterator.remove();
            } else if (pluginManager.getCurrentActivityName().equals(dto.activityName)) {
                iterator.remove();
            }
        }
    }


    /**
     * 监听RN Activity
     */
    public final void attachReactListener(Activity activity){
        // This cast sits outside the try, so callers pass only SCRNActivity instances, as
        // onActivityCreated checks.
        SCRNActivity scrnActivity=(SCRNActivity)activity;
        Class clazz = scrnActivity.getClass();
        try {
            // Searches the class and its superclasses; a null result makes setAccessible throw,
            // and the catch below logs it.
            Field f = findDeclaredField(clazz, "mDelegate");
            f.setAccessible(true);
            ReactActivityDelegate delegate = (ReactActivityDelegate) f.get(scrnActivity);
            ReactInstanceManager.ReactInstanceEventListener listener = new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    try {
                        Field field;
                        OkHttpClient client;
                        NetworkingModule networkingModule = context.getCatalystInstance().getNativeModule(NetworkingModule.class);
                        field = networkingModule.getClass().getDeclaredField("mClient");
                        // Builds a client from the provider's default with this plugin added as an
                        // interceptor, then writes it into the module's private mClient by
                        // reflection; any failure is only logged, and the module keeps its own
                        // client.
                        client = OkHttpClientProvider.getOkHttpClient()
                                .newBuilder()
                                .addInterceptor(peekInstance())
                                .build();
                        field.setAccessible(true);
                        field.set(networkingModule, client);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The listener is registered with the activity's React instance manager and also kept
            // in reactListeners.
            delegate.getReactInstanceManager().addReactInstanceEventListener(listener);
            reactListeners.put(activity,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Walks up from clazz through its superclasses; returns null when no class in the chain
     * declares the field.
     */
    public final Field findDeclaredField(Class<?> clazz, String fieldName) {
        while (true) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    return null;
                }
            }
        }
    }


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Nothing is recorded before onCreate sets pluginManager.
        if (pluginManager == null) {
            return chain.proceed(chain.request());
        }
        HttpDTO dto = new HttpDTO();
        Request request = chain.request();
        dto.url = request.url().toString();
        dto.method = request.method();
        dto.requestHeader = request.headers().toString();
        // Request data and the current activity name are captured before the call proceeds.
        dto.requestBody = Utils.readBodyAsString(request, requestBodyLimit);
        dto.activityName = pluginManager.getCurrentActivityName();
        // If proceed throws, no record is published and the exception propagates.
        Response response = chain.proceed(request);
        // A failure while reading the response still publishes the record with the throwable
        // attached, then rethrows it.
        try {
            dto.responseHeader = response.headers().toString();
            dto.responseBody = Utils.readBodyAsString(response, responseBodyLimit);
            notifyHttpData(dto);
        } catch (Throwable throwable) {
            dto.throwable = throwable;
            notifyHttpData(dto);
            throw throwable;
        }
        return response;
    }

    public void setCaptureAll(boolean captureAll) {
        // Does nothing when the value is unchanged, so observers are notified and the preference
        // is written only on a real change.
        if (this.captureAll == captureAll) {
            return;
        }
        this.captureAll = captureAll;
        // Observers receive the full cache before the new value is persisted.
        notifyCache();
        settings.setCaptureAll(captureAll);
    }

    public boolean isCaptureAll() {
        return captureAll;
    }

    @Override
    public String getPluginName() {
        return "抓包中心";
    }

    @Override
    public void onPluginClick(View pluginView) {
        // Opens the capture screen for the current activity's name.
        CaptureNetActivity.START(pluginView.getContext(), pluginManager.getCurrentActivityName());
    }

    @Override
    public void onCreate(Context context, PluginManager manager) {
        // Stores the manager that intercept and clearData depend on, then registers callbacks on
        // the Application saved by getInstance, which must already have run.
        this.pluginManager = manager;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Hooks are attached only when the host build type is not PROD.
                if (Sdk.getHostInfo().getBuildType() != BuildType.PROD) {
                    try {
                        // If this class cannot be loaded, the exception is logged and no hook is
                        // attached.
                        Class.forName("com.lanvitor.android.sdk.naughty.activity.SCRNActivity");
                        if (activity instanceof SCRNActivity) {
                            attachReactListener(activity);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops the stored listener together with its activity.
                reactListeners.remove(activity);
            }
        });
    }
}
