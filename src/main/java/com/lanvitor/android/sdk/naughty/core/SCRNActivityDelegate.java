/*
 * Activity delegate that runs a React Native app as the activity's content view, using a host it
 * builds from RNManager settings or one passed in. Both constructors and every onResume register
 * that host with RNManager, and onDestroy unmounts the root view, tells the instance manager the
 * host is destroyed and clears the host from RNManager. loadApp creates an SCReactRootView, starts
 * it with launch options parsed from the JSON props, and brackets the work with
 * PerformanceBuryManager start and end calls.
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
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.util.PerformanceBuryManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述:RN Activity代理类
 */
public class SCRNActivityDelegate extends ReactActivityDelegate {
    @Nullable
    public final WeakReference<Activity> activityWeakReference;
    @Nullable
    public final FragmentActivity mFragmentActivity = null;
    public ReactNativeHost mReactNativeHost;
    public String mProps;
    @Nullable
    public ReactRootView mReactRootView;

    /**
     * 带props的构造函数
     */
    public SCRNActivityDelegate(Activity activity, @Nullable String mainComponentName,String props) {
        super(activity, mainComponentName);
        activityWeakReference = new WeakReference<>(activity);
        // The built host picks the JS bundle file by component name and takes packages and the
        // developer-support flag from RNManager whenever React Native asks for them.
        mReactNativeHost = new SCRNHost(RNManager.getApplication()) {
            @Override
            public String getJSBundleFile() {
                return RNManager.getInstance().getJSBundleFile(mainComponentName);
            }

            @Override
            public List<ReactPackage> getPackages() {
                return RNManager.getReactPackages();
            }

            @Override
            public boolean getUseDeveloperSupport() {
                return RNManager.isDev();
            }
        };
        this.mProps = props;
        RNManager.getInstance().setReactNativeHost(mReactNativeHost);
    }

    /**
     * 带props和ReactNativeHost的构造函数
     */
    public SCRNActivityDelegate(Activity activity, @Nullable String mainComponentName, String props, ReactNativeHost reactNativeHost) {
        super(activity, mainComponentName);
        mReactNativeHost = reactNativeHost;
        mProps = props;
        activityWeakReference = new WeakReference<>(activity);
        RNManager.getInstance().setReactNativeHost(mReactNativeHost);
    }

    @Override
    public ReactRootView createRootView() {
        return new SCReactRootView(getContext());
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public Context getContext() {
        final Activity activity = activityWeakReference.get();
        if (activity != null) {
            return activity;
        }
        return Assertions.assertNotNull(mFragmentActivity);
    }

    @Override
    public Activity getPlainActivity() {
        return (Activity) getContext();
    }

    /**
     * @return the launch options built from the JSON props, or null when there are none
     */
    @Override
    public @Nullable
    Bundle getLaunchOptions() {
        // Same conversion as ReactFragmentDelegate.getLaunchOptions, reusing its toBundle for
        // nested objects; empty props or an empty map give null.
        Bundle bundle = new Bundle(15);

        if (TextUtils.isEmpty(mProps)) {
            return null;
        }

        Map<String, Object> map = JSON.parseObject(mProps, Map.class);
        if (map == null || map.isEmpty()) {
            return null;
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object member = entry.getValue();
            if (member == null) {
                continue;
            }

            if (member instanceof Integer) {
                bundle.putInt(key, (int) member);
            } else if (member instanceof Float) {
                bundle.putFloat(key, (Float) member);
            } else if (member instanceof Long) {
                bundle.putLong(key, (Long) member);
            } else if (member instanceof Byte) {
                bundle.putByte(key, (Byte) member);
            } else if (member instanceof Short) {
                bundle.putShort(key, (Short) member);
            } else if (member instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) member);
            } else if (member instanceof String) {
                bundle.putString(key, (String) member);
            } else if (member.getClass().isArray()) {
                bundle.putStringArray(key, (String[]) member);
            } else if (member instanceof Map) {
                bundle.putBundle(key, ReactFragmentDelegate.toBundle((Map<?, ?>) member));
            } else if (member instanceof Serializable
                    || member instanceof List
                    || member instanceof Map) {
                bundle.putSerializable(key, (Serializable) member);
            } else if (member instanceof JSONArray
                    || member instanceof JSONObject) {
                bundle.putString(key, member.toString());
            } else {
                bundle.putString(key, member.toString());
            }
        }

        return bundle;
    }

    @Override
    public void loadApp(String appKey) {
        // A second loadApp without an onDestroy in between throws, since onDestroy is what sets
        // mReactRootView back to null.
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        // The timing marks bracket root view creation, the React start call and setContentView.
        PerformanceBuryManager.getInstance().onReactRootViewStart();
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(
                getReactNativeHost().getReactInstanceManager(),
                appKey,
                getLaunchOptions());
        // The root view replaces the activity's whole content.
        getPlainActivity().setContentView(mReactRootView);
        PerformanceBuryManager.getInstance().onReactRootViewEnd();
    }

    @Override
    public void onDestroy() {
        // This method unmounts the root view it holds itself, and calls onHostDestroy only when
        // the host already has an instance, so teardown does not create one.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(getPlainActivity());
        }

        RNManager.getInstance().clearReactNativeHost(getReactNativeHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering again on resume makes this activity's host current whenever the activity
        // returns to the foreground.
        RNManager.getInstance().setReactNativeHost(getReactNativeHost());
    }
}
