/*
 * Wraps androidx FragmentActivity so that framework and support fragment managers, inflater and
 * system service lookups, base-context attachment and the start, resume and fragment-attach
 * callbacks are handled by one MergeActivityDelegate. The super* methods return the inherited
 * results. The delegate needs them because the overrides call straight back into it. Both the
 * normal and the support interface pairs are implemented, so the delegate sees androidx fragments
 * too.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * The warning is suppressed because the deprecated android.app.Fragment and FragmentManager are
 * used here.
 */
@SuppressWarnings("deprecation")
public class MerFragmentActivity extends FragmentActivity implements
        IMergeNormalActivity, IMergeSupportActivity, IActivityForSuper, ISupportActivityForSuper{
    /**
     * The activity is passed once for each role it implements, the framework one and the support
     * one.
     */
    public MergeActivityDelegate mDelegate = new MergeActivityDelegate(this, this);

    @Override
    public Context getSelf() {
        return this;
    }

    @Override
    public boolean isDoNotWrapper() {
        return mDelegate.isDoNotWrapper();
    }

    @Override
    public boolean isDoNotWrapperAll() {
        return mDelegate.isDoNotWrapperAll();
    }

    @Override
    public String getMotionEventPageTag() {
        return mDelegate.getMotionEventPageTag();
    }

    @Override
    public FragmentManager superGetFragmentManager() {
        return super.getFragmentManager();
    }

    @Override
    public LayoutInflater superGetLayoutInflater() {
        return super.getLayoutInflater();
    }

    @Override
    public androidx.fragment.app.FragmentManager superGetSupportFragmentManager() {
        // This is the only path to FragmentActivity's own support fragment manager;
        // getSupportFragmentManager goes to the delegate.
        return super.getSupportFragmentManager();
    }

    @Override
    public Object superGetSystemService(@NonNull String name) {
        return super.getSystemService(name);
    }

    @Override
    public void superAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base attachBaseContext runs only through superAttachBaseContext, which the delegate
        // has to call.
        mDelegate.attachBaseContext(newBase);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mDelegate.getFragmentManager();
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        return mDelegate.getLayoutInflater();
    }

    @Override
    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        return mDelegate.getSupportFragmentManager();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        return mDelegate.getSystemService(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mDelegate.onStart();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mDelegate.onAttachFragment(fragment);
    }

    @Override
    public void onAttachFragment(androidx.fragment.app.Fragment fragment) {
        // This overload handles androidx fragments, which the framework overload does not receive.
        // It calls super first, then the delegate.
        super.onAttachFragment(fragment);
        mDelegate.onAttachFragment(fragment);
    }
}
