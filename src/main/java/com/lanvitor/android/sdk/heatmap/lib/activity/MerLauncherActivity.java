/*
 * Wraps LauncherActivity so that fragment manager, inflater and system service lookups,
 * base-context attachment and the start, resume and fragment-attach callbacks are passed to one
 * MergeActivityDelegate. The super* methods let the delegate get the inherited results. The
 * overrides here cannot supply them because they route back to the delegate.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LauncherActivity;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

public class MerLauncherActivity extends LauncherActivity implements IMergeNormalActivity,
        IActivityForSuper {
    /**
     * Built during construction, so it exists before the framework calls attachBaseContext on the
     * activity.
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
        // A call to getFragmentManager would land in the delegate again, so this is how the
        // LauncherActivity version is reached.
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
        // super is not called here, so the base context is attached only if the delegate calls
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
        // The base class resumes first, and the delegate follows.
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
