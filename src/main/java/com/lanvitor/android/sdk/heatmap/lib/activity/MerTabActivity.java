/*
 * A TabActivity wired to MergeActivityDelegate in the same way as MerPreferenceActivity. The
 * context, fragment manager, layout inflater and system services come from the delegate, which may
 * hook them. The delegate reaches the framework defaults through the super-prefixed callbacks.
 * onStart, onResume and onAttachFragment run the framework code before the delegate.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TabActivity;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

/**
 * TabActivity
 * <p>
 * Wrapper LayoutInflater
 */
public class MerTabActivity extends TabActivity implements IMergeNormalActivity, IActivityForSuper {

    /**
     * Built when the object is constructed and passed this activity, so it can serve
     * attachBaseContext before any lifecycle method runs.
     */
    public MergeActivityDelegate mDelegate = new MergeActivityDelegate(this);

    @Override
    public void attachBaseContext(Context newBase) {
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
    public String getMotionEventPageTag() {
        return mDelegate.getMotionEventPageTag();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        return mDelegate.getSystemService(name);
    }

    @Override
    public boolean isDoNotWrapper() {
        return mDelegate.isDoNotWrapper();
    }

    @Override
    public boolean isDoNotWrapperAll() {
        return mDelegate.isDoNotWrapperAll();
    }

    /**
     * The framework handles the fragment first; only then does the delegate decide whether to hook
     * it.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mDelegate.onAttachFragment(fragment);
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
    public void superAttachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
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
    public Object superGetSystemService(@NonNull String name) {
        return super.getSystemService(name);
    }

    @Override
    public Context getSelf() {
        return this;
    }
}
