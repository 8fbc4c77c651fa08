/*
 * Wraps ListActivity so that fragment manager, inflater and system service lookups, base-context
 * attachment and the start, resume and fragment-attach callbacks are handled by one
 * MergeActivityDelegate. The super* methods expose the inherited results to that delegate. Calling
 * the overrides would only route back to it.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

public class MerListActivity extends ListActivity implements IMergeNormalActivity,
        IActivityForSuper {
    /**
     * Assigned during construction, so it is ready before the framework's later attachBaseContext
     * call.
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
        // The overridden getFragmentManager goes to the delegate, so this call is the way to reach
        // the ListActivity implementation.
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
        // The base context is attached only if the delegate calls superAttachBaseContext, because
        // there is no super call here.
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
        // The base lifecycle work runs before the delegate is informed.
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
