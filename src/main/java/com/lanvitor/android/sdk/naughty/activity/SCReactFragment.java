/*
 * A fragment that passes its lifecycle, activity-result, key, back and permission events to a
 * ReactFragmentDelegate, which does the React Native work. onCreate reads the module name and
 * props from the arguments, creates the delegate through the overridable createReactDelegate and
 * then calls the delegate's onCreate. Every other forwarding method, and getReactNativeHost,
 * therefore needs onCreate to have run first. Permission checks go to the host activity, while
 * permission requests and their results go through the delegate.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.lanvitor.android.sdk.naughty.core.ReactFragmentDelegate;
import com.lanvitor.android.sdk.naughty.core.SCRNFragmentDelegate;

public class SCReactFragment extends Fragment implements PermissionAwareActivity {

    /**
     * Argument keys that SCRNStandardFragment.newInstance writes and onCreate reads.
     */
    public static final String ARG_MODULE_NAME = "arg_module_name";
    public static final String ARG_PROPS_NAME = "arg_props_name";

    public String mModule;
    public String mProps;

    /**
     * Stays null until onCreate, so any forwarding method called earlier throws
     * NullPointerException.
     */
    public ReactFragmentDelegate mFragmentDelegate;

    /**
     * Subclasses override this to choose another delegate; onCreate calls it after mModule and
     * mProps are set.
     */
    @NonNull
    public ReactFragmentDelegate createReactDelegate(String module, String props) {
        return new SCRNFragmentDelegate(this, module, props);
    }

    public ReactNativeHost getReactNativeHost(){
        return mFragmentDelegate.getReactNativeHost();
    }

    public String getModule() {
        return mModule;
    }

    public String getProps() {
        return mProps;
    }

    @Nullable
    public Bundle getLaunchOptions() {
        return mFragmentDelegate.getLaunchOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without an arguments bundle, mModule stays null, and the next check turns that into an
        // IllegalStateException.
        if (getArguments() != null) {
            mModule = getArguments().getString(ARG_MODULE_NAME);
            mProps = getArguments().getString(ARG_PROPS_NAME);
        }
        if (mModule == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }
        // The delegate is created before super.onCreate, but it receives savedInstanceState only
        // after the base fragment has handled it.
        mFragmentDelegate = createReactDelegate(mModule,mProps);
        super.onCreate(savedInstanceState);
        mFragmentDelegate.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's whole view is whatever the delegate builds for the module.
        return mFragmentDelegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentDelegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragmentDelegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fragment has no key or back callbacks, so the host activity must call this and onBackPressed
     * itself before the delegate sees these events.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mFragmentDelegate.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragmentDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentDelegate.onResume();
    }

    public boolean onBackPressed() {
        return mFragmentDelegate.onBackPressed();
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Both checks go through getActivity(), so they need the fragment to be attached to an
        // activity.
        return getActivity().checkPermission(permission, pid, uid);
    }

    @TargetApi(23)
    @Override
    public int checkSelfPermission(String permission) {
        return getActivity().checkSelfPermission(permission);
    }

    @TargetApi(23)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The results come back through onRequestPermissionsResult below, which passes them on to
        // the delegate after the base fragment has handled them.
        mFragmentDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mFragmentDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
