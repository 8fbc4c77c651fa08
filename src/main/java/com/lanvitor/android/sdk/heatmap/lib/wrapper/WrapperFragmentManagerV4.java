/*
 * Wraps an AndroidX FragmentManager and forwards the six calls it overrides to it unchanged. Any
 * FragmentManager method not overridden here runs the base class code on this wrapper, not on the
 * wrapped manager.
 */
package com.lanvitor.android.sdk.heatmap.lib.wrapper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/** An AndroidX FragmentManager that hands its work to the activity's own one. */
public class WrapperFragmentManagerV4 extends FragmentManager {
    public final FragmentManager mOrigin;

    public WrapperFragmentManagerV4(FragmentManager origin) {
        mOrigin = origin;
    }

    @NonNull
    @Override
    public FragmentTransaction beginTransaction() {
        return mOrigin.beginTransaction();
    }

    @Override
    public boolean executePendingTransactions() {
        return mOrigin.executePendingTransactions();
    }

    @Override
    public Fragment findFragmentById(int id) {
        return mOrigin.findFragmentById(id);
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        return mOrigin.findFragmentByTag(tag);
    }

    @NonNull
    @Override
    public List<Fragment> getFragments() {
        return mOrigin.getFragments();
    }

    @Override
    public void registerFragmentLifecycleCallbacks(@NonNull FragmentLifecycleCallbacks cb, boolean recursive) {
        // The callback is registered on the wrapped manager, which then reports its own fragments'
        // lifecycle to it.
        mOrigin.registerFragmentLifecycleCallbacks(cb, recursive);
    }
}
