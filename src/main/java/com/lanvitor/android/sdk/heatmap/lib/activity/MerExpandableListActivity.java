/*
 * Wraps ExpandableListActivity so that fragment manager, inflater and system service lookups,
 * base-context attachment and the start, resume and fragment-attach callbacks are passed to one
 * MergeActivityDelegate. The super* methods give that delegate the inherited results, which it
 * cannot get through the overrides here because they call it.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.ExpandableListActivity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

public class MerExpandableListActivity extends ExpandableListActivity implements
        IMergeNormalActivity, IActivityForSuper {
    /**
     * Set up during construction, before the framework calls attachBaseContext on the instance.
     */
    public MergeActivityDelegate mDelegate = new MergeActivityDelegate(this);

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
        // This bypasses the redirected getFragmentManager and returns the ExpandableListActivity
        // result.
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
    public void superAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Without a super call here, the base context is attached only if the delegate calls
        // superAttachBaseContext.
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
    public Object getSystemService(@NonNull String name) {
        return mDelegate.getSystemService(name);
    }

    @Override
    public void onResume() {
        // The base resume runs first, then the delegate.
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
}
