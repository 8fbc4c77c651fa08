/*
 * Hosts a React Native screen in an activity by running a shared common bundle first and then the
 * screen's own bundle file on top of it. The constructor builds a private host that serves the
 * common bundle from assets and registers it with RNManager. onCreate starts the React context in
 * the background, and a context listener sets isCommonPackageLoaded, runs the file at mBundlePath
 * and calls loadApp. loadApp does nothing until that flag is set, so the root view is only created
 * and shown once the context and common bundle are ready.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.util.PerformanceBuryManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SCRNUnpackActivityDelegate extends ReactActivityDelegate {

    /**
     * Non-null while an app is mounted; loadApp refuses to run a second time, and onDestroy
     * unmounts the view and clears it.
     */
    @Nullable
    public ReactRootView mReactRootView;
    /**
     * Written by the context listener and read in loadApp; volatile makes that write visible to
     * whichever thread runs loadApp next.
     */
    public volatile boolean isCommonPackageLoaded = false;
    public ReactNativeHost mReactNativeHost;

    /**
     * The activity is held weakly so the delegate does not keep a destroyed activity alive;
     * getContext reads it on every call.
     */
    @Nullable
    public final WeakReference<Activity> activityWeakReference;

    @Nullable
    public final FragmentActivity mFragmentActivity;

    /**
     * Asset name served by this delegate's host as the first script run in every new React
     * context.
     */
    public static final String ASSET_PATH_UNPACK_COMMON_PACKAGE = "bundle/common/index.android.common.61.bundle";
    /**
     * Launch props as a JSON object string; getLaunchOptions parses it again on each call.
     */
    public String mProps;
    /**
     * File path of the screen's own bundle; when empty the listener marks the common bundle loaded
     * but starts no app.
     */
    public String mBundlePath;

    public SCRNUnpackActivityDelegate(Activity activity, @Nullable String mainComponentName, String props, String bundlePath) {
        super(activity, mainComponentName);
        mFragmentActivity = null;
        mBundlePath = bundlePath;
        activityWeakReference = new WeakReference<Activity>(activity);
        // Each delegate gets its own host, so every screen owns a separate instance manager rather
        // than sharing one.
        mReactNativeHost = new SCRNHost(RNManager.getApplication()) {
            @Override
            public List<ReactPackage> getPackages() {
                return RNManager.getReactPackages();
            }

            @Override
            public boolean getUseDeveloperSupport() {
                return RNManager.isDev();
            }

            @Override
            public String getBundleAssetName() {
                return ASSET_PATH_UNPACK_COMMON_PACKAGE;
            }
        };
        mProps = props;
        RNManager.getInstance().setReactNativeHost(mReactNativeHost);
    }

    @Override
    public ReactRootView createRootView() {
        return new SCReactRootView(getContext());
    }

    @Override
    public Context getContext() {
        // If the activity has been collected, the result falls to mFragmentActivity, which must
        // then be non-null or the assertion throws.
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            return activity;
        }
        return Assertions.assertNotNull(mFragmentActivity);
    }

    @Nullable
    @Override
    public Bundle getLaunchOptions() {
        Bundle bundle = new Bundle(15);
        if (TextUtils.isEmpty(mProps)) return null;
        // fastjson turns the props into a Map, which gives each value a boxed Java type the checks
        // below can sort.
        Map map = JSON.parseObject(mProps, Map.class);
        if (map == null || map.isEmpty()) {
            return null;
        }
        Set<Map.Entry> set = map.entrySet();
        // Each value goes to the Bundle setter for its type; for example
        // {"id":3,"name":"a","on":true} yields putInt("id", 3), putString("name", "a") and
        // putBoolean("on", true).
        for (Map.Entry entry : set) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Null values are skipped, so such keys are simply absent from the launch options.
            if (null == value) {
                continue;
            }
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Byte) {
                bundle.putByte(key, (Byte) value);
            } else if (value instanceof Short) {
                bundle.putShort(key, (Short) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value.getClass().isArray()) {
                bundle.putStringArray(key, (String[]) value);
            } else if (value instanceof Map) {
                bundle.putBundle(key, ReactFragmentDelegate.toBundle((Map<?, ?>) value));
            } else if (value instanceof Serializable || value instanceof List || value instanceof Map) {
                bundle.putSerializable(key, (Serializable) value);
            } else if (value instanceof JSONArray || value instanceof JSONObject) {
                bundle.putString(key, value.toString());
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    @Override
    public Activity getPlainActivity() {
        return (Activity) getContext();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void loadApp(String appKey) {
        // the app can only start once the common bundle is loaded
        if (!isCommonPackageLoaded) {
            return;
        }
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        // The two performance markers bracket root view creation, app start and setContentView.
        PerformanceBuryManager.getInstance().onReactRootViewStart();
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(
                getReactNativeHost().getReactInstanceManager(),
                appKey,
                getLaunchOptions());
        getPlainActivity().setContentView(mReactRootView);
        PerformanceBuryManager.getInstance().onReactRootViewEnd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ReactInstanceManager manager = mReactNativeHost.getReactInstanceManager();
        // The listener has to be registered before the context is created below, or the
        // initialization event could fire without anything listening.
        manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                isCommonPackageLoaded = true;
                if (!TextUtils.isEmpty(mBundlePath)) {
                    // Runs the screen bundle in the same context after the common bundle, then
                    // mounts the main component.
                    context.getCatalystInstance().loadScriptFromFile(mBundlePath, mBundlePath, false);
                    loadApp(getMainComponentName());
                }
            }
        });
        mReactNativeHost.getReactInstanceManager().createReactContextInBackground();
        // Called last so that any loadApp it triggers sees the listener and the background start
        // already in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }

        // hasInstance avoids building an instance manager just to tear it down.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(getPlainActivity());
        }

        // Removes this host from RNManager so it stops pointing at a destroyed screen.
        RNManager.getInstance().clearReactNativeHost(getReactNativeHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this host with RNManager again, since another screen's delegate may have
        // replaced it.
        RNManager.getInstance().setReactNativeHost(getReactNativeHost());
    }
}
