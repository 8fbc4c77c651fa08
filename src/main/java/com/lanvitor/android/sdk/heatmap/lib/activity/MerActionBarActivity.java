/*
 * Wraps AppCompatActivity so that framework and androidx fragment managers, layout inflater and
 * system service lookups, base-context attachment and the start, resume and fragment-attach
 * callbacks are all handled by one MergeActivityDelegate. Each super* method returns the inherited
 * result. The delegate needs these because calling the plain overrides would loop back into
 * itself. The class implements both the normal and the support interface pairs, so it also covers
 * androidx fragments.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The deprecation warning comes from using android.app.Fragment and its FragmentManager next to
 * the androidx versions.
 */
@SuppressWarnings("deprecation")
public class MerActionBarActivity extends AppCompatActivity implements
        IMergeNormalActivity, IMergeSupportActivity, IActivityForSuper, ISupportActivityForSuper {
    /**
     * this is passed twice because the class plays both the framework and the support role for the
     * delegate.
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
        // This is the only route to AppCompatActivity's own support fragment manager, because
        // getSupportFragmentManager is redirected to the delegate.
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
        // The base attachBaseContext runs only if the delegate calls superAttachBaseContext.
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
        // This overload receives androidx fragments; the framework overload above never sees them,
        // so both must reach the delegate.
        super.onAttachFragment(fragment);
        mDelegate.onAttachFragment(fragment);
    }
}
