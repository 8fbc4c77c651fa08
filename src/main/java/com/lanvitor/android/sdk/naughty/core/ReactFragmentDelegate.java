/*
 * Hosts a React Native app inside a fragment by wrapping a ReactDelegate and forwarding the
 * fragment's lifecycle, back, key, activity-result and permission events to it. onCreate must run
 * first because it builds mReactDelegate, which every forwarding method dereferences; onCreateView
 * then loads the app and returns its root view. JSON props given at construction become the launch
 * options Bundle handed to the ReactDelegate, and toBundle converts nested maps both here and for
 * SCRNActivityDelegate. createRootView and getReactNativeHost are the points a subclass overrides
 * to supply its own view and host.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.PermissionListener;
import com.lanvitor.android.sdk.naughty.activity.SCReactFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述:RN Fragment代理类
 */
public class ReactFragmentDelegate {

    /**
     * Taken from the fragment at construction, so it is null if the fragment was not attached
     * then; getContext asserts it is non-null.
     */
    @Nullable
    public final Activity mActivity;
    @Nullable
    public final SCReactFragment mFragment;
    @Nullable
    public final String mMainComponentName;
    /**
     * Set by requestPermissions and cleared once the listener reports that it handled a result.
     */
    @Nullable
    public PermissionListener mPermissionListener;
    /**
     * JSON object text turned into launch options by getLaunchOptions.
     */
    public String mProps;

    /**
     * Created in onCreate and null before it, so forwarding methods must not be called earlier.
     */
    public ReactDelegate mReactDelegate;

    public ReactFragmentDelegate(@Nullable SCReactFragment fragment, @Nullable String mainComponentName,String props) {
        // The fragment is dereferenced immediately, so a fragment has to be supplied.
        this.mActivity = fragment.getActivity();
        this.mFragment = fragment;
        this.mMainComponentName = mainComponentName;
        this.mProps = props;
    }

    /**
     * Get the {@link ReactInstanceManager} associated with this delegate.
     */
    public ReactInstanceManager getReactInstanceManager() {
        return mReactDelegate.getReactInstanceManager();
    }

    public ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    public ReactNativeHost getReactNativeHost() {
        // Needs the activity's Application to implement ReactApplication; subclasses override this
        // to use their own host instead.
        return ((ReactApplication) getPlainActivity().getApplication()).getReactNativeHost();
    }

    public Context getContext() {
        // Assertions.assertNotNull throws when the fragment had no activity at construction.
        return Assertions.assertNotNull(mActivity);
    }

    public Activity getPlainActivity() {
        return (Activity) getContext();
    }

    public @Nullable
    String getMainComponentName() {
        return mMainComponentName;
    }

    /**
     * @return the launch options built from the JSON props, or null when there are none
     */
    public @Nullable
    Bundle getLaunchOptions() {
        Bundle bundle = new Bundle(15);

        // Null or empty props, or JSON that parses to an empty map, give null launch options
        // rather than an empty Bundle.
        if (TextUtils.isEmpty(mProps)) {
            return null;
        }

        Map<String, Object> map = JSON.parseObject(mProps, Map.class);
        if (map == null || map.isEmpty()) {
            return null;
        }

        // Entries with null values are skipped. For example {"id":3,"title":"x","on":true} becomes
        // putInt id, putString title and putBoolean on. Nested objects are Maps and go in as
        // Bundles; arrays are Lists and go in as Serializable.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object member = entry.getValue();
            if (member == null) {
                continue;
            }

            // Branches are tried in order, so a nested JSON object is converted by toBundle before
            // the general Serializable check, and any value no branch matches ends up as its
            // toString().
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
                bundle.putBundle(key, toBundle((Map<?, ?>) member));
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

    /**
     * Recursively converts a map to a Bundle, keying by String.valueOf so non-string keys still
     * work; Integer stays int, any other Number such as 2.5 or a Long 7 becomes a double,
     * Serializable Lists are kept as they are, other non-null values become strings and null
     * values are dropped.
     */
    static Bundle toBundle(Map<?, ?> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map) {
                bundle.putBundle(key, toBundle((Map<?, ?>) value));
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof List && value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else if (value != null) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mReactDelegate.onActivityResult(requestCode, resultCode, data, false);
    }

    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        // The listener is kept until it returns true, so a listener that returns false also
        // receives later results.
        if (mPermissionListener != null &&
                mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        String mainComponentName = getMainComponentName();
        // The anonymous subclass routes ReactDelegate's root view creation back to this delegate's
        // createRootView, so a subclass override picks the view type; launch options are computed
        // once, here.
        mReactDelegate = new ReactDelegate(getPlainActivity(), getReactNativeHost(), mainComponentName, getLaunchOptions()) {
            @Override
            public ReactRootView createRootView() {
                return ReactFragmentDelegate.this.createRootView();
            }
        };
    }

    public void onResume() {
        mReactDelegate.onHostResume();
    }

    public void onPause() {
        mReactDelegate.onHostPause();
    }

    public void onDestroy() {
        mReactDelegate.onHostDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mReactDelegate.loadApp();
        return mReactDelegate.getReactRootView();
    }

    public boolean onBackPressed() {
        return mReactDelegate.onBackPressed();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mReactDelegate.shouldShowDevMenuOrReload(keyCode, event);
    }

    /**
     * Uses the component name given at construction.
     */
    public void loadApp() {
        loadApp(mMainComponentName);
    }

    public void loadApp(String appKey) {
        mReactDelegate.loadApp(appKey);
    }

    /**
     * Requests the permissions through the fragment; the listener is notified from
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    @TargetApi(23)
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        // Stored before the request so onRequestPermissionsResult can find it; a second request
        // made before the result arrives replaces the first listener.
        mPermissionListener = listener;
        this.mFragment.requestPermissions(permissions, requestCode);
    }

}
