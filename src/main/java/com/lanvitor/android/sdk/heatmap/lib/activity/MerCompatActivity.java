/*
 * Wraps AppCompatActivity so that framework and androidx fragment managers, layout inflater and
 * system service lookups, base-context attachment and the start, resume and fragment-attach
 * callbacks are handled by one MergeActivityDelegate. The super* methods return the inherited
 * results. The delegate must use them, because the plain overrides call back into it. Because it
 * implements both the normal and the support interface pairs, it also covers androidx fragments.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The deprecation warning is suppressed because the framework android.app.Fragment API is used
 * next to androidx.
 */
@SuppressWarnings("deprecation")
public class MerCompatActivity extends AppCompatActivity implements
        IMergeNormalActivity, IMergeSupportActivity, IActivityForSuper, ISupportActivityForSuper {
    /**
     * this is given twice, once for each role it implements: framework access and support access.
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
        // getSupportFragmentManager is redirected to the delegate, so this is the way to the
        // AppCompatActivity version.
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
        // The base class attaches its context only when the delegate calls superAttachBaseContext,
        // since super is not called here.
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
        // androidx fragments arrive through this overload rather than the framework one, so each
        // overload informs the delegate after the base handling.
        super.onAttachFragment(fragment);
        mDelegate.onAttachFragment(fragment);
    }
}
