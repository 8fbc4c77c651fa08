/*
 * Wraps AccountAuthenticatorActivity so that fragment manager, layout inflater and system service
 * lookups, base-context attachment and the start, resume and fragment-attach callbacks all pass to
 * one MergeActivityDelegate. The super* methods expose the inherited versions, so the delegate can
 * reach the base behavior that the overrides here would otherwise route back to it.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

public class MerAccountAuthenticatorActivity extends AccountAuthenticatorActivity implements
        IMergeNormalActivity, IActivityForSuper {
    /**
     * Created while the object is constructed, so it already exists when the framework calls
     * attachBaseContext after the activity is instantiated.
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
        // A call to getFragmentManager here would go back into the delegate, so this method is the
        // way to reach the inherited implementation.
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
        // super.attachBaseContext is not called here, so the base context is attached only if the
        // delegate calls superAttachBaseContext.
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
        // The base class finishes its resume work before the delegate is told.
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
