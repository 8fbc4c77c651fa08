/*
 * A PreferenceActivity that sends its context attachment, fragment manager, layout inflater and
 * system-service lookups through a MergeActivityDelegate, which decides whether to return the
 * framework's own object or a hooked one. The delegate gets the real framework behaviour back
 * through the super-prefixed methods, so each public override and its super counterpart work as a
 * pair. Lifecycle overrides run the framework code first and then the delegate.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

/**
 * Preference Activity
 * <p>
 * Wrapper LayoutInflater
 */
public class MerPreferenceActivity extends PreferenceActivity implements IMergeNormalActivity, IActivityForSuper {

    /**
     * Created during field initialisation, so it already exists when the framework calls
     * attachBaseContext, which happens before onCreate.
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

    /**
     * Callbacks for the delegate only: they reach the superclass directly, whereas the public
     * overrides would route the call straight back into the delegate.
     */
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
