/*
 * Extends the framework FragmentManager and forwards each overridden call, with its arguments
 * unchanged, to the manager given at construction, returning that manager's result. It holds no
 * state of its own, so transactions, the back stack, saved fragment state and lifecycle callbacks
 * all live in the wrapped manager. Code that is handed this wrapper in place of the original
 * therefore still acts on the same fragments.
 */
package com.lanvitor.android.sdk.heatmap.lib.wrapper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/** A framework FragmentManager that hands its work to the activity's own one. */
@SuppressWarnings("deprecation")
public class WrapperFragmentManager extends FragmentManager {
    /**
     * The manager that does the work; it is fixed at construction, and if it is null every
     * forwarded call fails with NullPointerException.
     */
    public final FragmentManager mOrigin;

    public WrapperFragmentManager(FragmentManager origin) {
        mOrigin = origin;
    }

    /**
     * The transaction comes from the wrapped manager, so committing it changes that manager's
     * fragments and back stack.
     */
    @Override public FragmentTransaction beginTransaction() { return mOrigin.beginTransaction(); }
    @Override public boolean executePendingTransactions() { return mOrigin.executePendingTransactions(); }
    @Override public Fragment findFragmentById(int id) { return mOrigin.findFragmentById(id); }
    @Override public Fragment findFragmentByTag(String tag) { return mOrigin.findFragmentByTag(tag); }
    /**
     * Pops act on the wrapped manager's stack, and the listeners added below are registered there,
     * so they see changes made through either manager.
     */
    @Override public void popBackStack() { mOrigin.popBackStack(); }
    @Override public boolean popBackStackImmediate() { return mOrigin.popBackStackImmediate(); }
    @Override public void popBackStack(String name, int flags) { mOrigin.popBackStack(name, flags); }
    @Override public boolean popBackStackImmediate(String name, int flags) { return mOrigin.popBackStackImmediate(name, flags); }
    @Override public void popBackStack(int id, int flags) { mOrigin.popBackStack(id, flags); }
    @Override public boolean popBackStackImmediate(int id, int flags) { return mOrigin.popBackStackImmediate(id, flags); }
    @Override public int getBackStackEntryCount() { return mOrigin.getBackStackEntryCount(); }
    @Override public BackStackEntry getBackStackEntryAt(int index) { return mOrigin.getBackStackEntryAt(index); }
    @Override public void addOnBackStackChangedListener(OnBackStackChangedListener l) { mOrigin.addOnBackStackChangedListener(l); }
    @Override public void removeOnBackStackChangedListener(OnBackStackChangedListener l) { mOrigin.removeOnBackStackChangedListener(l); }
    /**
     * Fragment references are saved to and read from a Bundle by the wrapped manager, so a key
     * written through one manager can be read through the other.
     */
    @Override public void putFragment(Bundle bundle, String key, Fragment fragment) { mOrigin.putFragment(bundle, key, fragment); }
    @Override public Fragment getFragment(Bundle bundle, String key) { return mOrigin.getFragment(bundle, key); }
    @Override public List<Fragment> getFragments() { return mOrigin.getFragments(); }
    @Override public Fragment.SavedState saveFragmentInstanceState(Fragment f) { return mOrigin.saveFragmentInstanceState(f); }
    @Override public boolean isDestroyed() { return mOrigin.isDestroyed(); }
    /**
     * Callbacks are registered on the wrapped manager; removing one needs the same callback
     * object.
     */
    @Override public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) { mOrigin.registerFragmentLifecycleCallbacks(cb, recursive); }
    @Override public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) { mOrigin.unregisterFragmentLifecycleCallbacks(cb); }
    @Override public Fragment getPrimaryNavigationFragment() { return mOrigin.getPrimaryNavigationFragment(); }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { mOrigin.dump(prefix, fd, writer, args); }
    @Override public boolean isStateSaved() { return mOrigin.isStateSaved(); }
}
