/*
 * Holds the logic shared by the Mer activity wrappers. Most methods first test the owning activity
 * with HeatMapHelper.checkCondition. When the test fails, they return the framework result,
 * fetched through the IActivityForSuper callbacks, unchanged. When it passes, the result goes
 * through HookHelper before being returned. Fragment managers are wrapped once and cached, layout
 * inflaters are hooked again on every call, and onResume records the activity's class name in
 * HeatMapUtil.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.show.NotificationUtil;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperContext;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperFragmentManager;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperFragmentManagerV4;

/**
 * Delegate for Activity Context
 */

public class MergeActivityDelegate implements IMergeNormalActivity, IMergeSupportActivity, IMergeDelegate {

    public static final String TAG = "HeatMap-" + MergeActivityDelegate.class.getSimpleName();

    /**
     * LayoutInflater 是否需要进行缓存
     */
    public static final Boolean IS_CACHE_INFLATE = false;

    /**
     * Route back to the owning activity's framework implementations; getSelf also gives the
     * activity used for the checks.
     */
    public IActivityForSuper mMerge4Super;

    /**
     * Null when the one-argument constructor is used; only getSupportFragmentManager reads it.
     */
    public ISupportActivityForSuper mMergeSupport4Super;

    /**
     * Cleared and rebuilt on each getLayoutInflater call while IS_CACHE_INFLATE is false.
     */
    public LayoutInflater mInflater;

    /**
     * Filled only in the caching branch of getSystemService, so it stays null while
     * IS_CACHE_INFLATE is false.
     */
    public LayoutInflater mInflater2;

    /**
     * Built on first use and returned on later calls, so callers keep getting the same wrapper
     * instance.
     */
    public WrapperFragmentManager mFragmentMgr;

    public WrapperFragmentManagerV4 mFragmentMgrV4;

    /**
     * Also serves as a registered-already marker: the callbacks are created and registered only
     * while this is null.
     */
    public FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycle;

    public MergeActivityDelegate(IActivityForSuper merge4Super) {
        this(merge4Super, null);
    }

    public MergeActivityDelegate(IActivityForSuper merge4Super, ISupportActivityForSuper mergeSupport4Super) {
        this.mMerge4Super = merge4Super;
        this.mMergeSupport4Super = mergeSupport4Super;
    }

    private FragmentManager.FragmentLifecycleCallbacks initFragmentLifecycle() {
        return new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                if (!HeatMapHelper.checkFragmentV4(f)) {
                    return;
                }
                HookHelper.hookFragment(f, true, false);
            }
        };
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context chosen here becomes the activity's base context, so later base-context
        // lookups by the activity see the hooked one.
        if (!HeatMapHelper.checkCondition(mMerge4Super.getSelf())) {
            mMerge4Super.superAttachBaseContext(newBase);
        } else {
            mMerge4Super.superAttachBaseContext(HookHelper.hookContext(newBase, WrapperContext.Type.ACTIVITY));
        }
    }

    @Override
    public android.app.FragmentManager getFragmentManager() {
        if (!HeatMapHelper.checkCondition(mMerge4Super.getSelf())) {
            return mMerge4Super.superGetFragmentManager();
        } else {
            // With HOOK_FRAGMENT_MANAGER off, the framework manager is returned even when the
            // condition passes.
            if (HookHelper.HOOK_FRAGMENT_MANAGER) {
                if (mFragmentMgr == null) {
                    mFragmentMgr = new WrapperFragmentManager(mMerge4Super.superGetFragmentManager());
                }
                return mFragmentMgr;
            } else
                return mMerge4Super.superGetFragmentManager();
        }
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        if (!HeatMapHelper.checkCondition(mMerge4Super.getSelf())) {
            return mMerge4Super.superGetLayoutInflater();
        }
        // With caching off, the previous inflater is dropped, so each call hooks a fresh inflater
        // taken from the framework.
        if (!IS_CACHE_INFLATE) {
            mInflater = null;
        }
        if (mInflater == null) {
            mInflater = HookHelper.hookLayoutInflater(mMerge4Super.getSelf(), mMerge4Super.superGetLayoutInflater());
        }
        return mInflater;
    }

    @Override
    public String getMotionEventPageTag() {
        return mMerge4Super.getSelf().getClass().getName();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        FragmentManager fragmentManager;
        // Unlike the other getters, this path makes no checkCondition test.
        if (HookHelper.HOOK_FRAGMENT_MANAGER) {
            if (mFragmentMgrV4 == null) {
                mFragmentMgrV4 = new WrapperFragmentManagerV4(mMergeSupport4Super.superGetSupportFragmentManager());
            }
            fragmentManager = mFragmentMgrV4;
        } else
            fragmentManager = mMergeSupport4Super.superGetSupportFragmentManager();
        if (mFragmentLifecycle == null) {
            mFragmentLifecycle = initFragmentLifecycle();
            // The recursive flag means nested child fragments also reach onFragmentViewCreated;
            // the null check above keeps the callbacks from being registered twice.
            fragmentManager.registerFragmentLifecycleCallbacks(mFragmentLifecycle, true);
        }
        return fragmentManager;
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (!HeatMapHelper.checkCondition(mMerge4Super.getSelf())) {
            return mMerge4Super.superGetSystemService(name);
        }
        // With IS_CACHE_INFLATE false, every lookup, the layout inflater included, takes the else
        // branch and is hooked again on each call.
        if (IS_CACHE_INFLATE && Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater2 == null) {
                Object object = mMerge4Super.superGetSystemService(name);
                mInflater2 = (LayoutInflater) HookHelper.hookGetSystemService(mMerge4Super.getSelf(), name, object);
            }
            return mInflater2;
        } else {
            Object object = mMerge4Super.superGetSystemService(name);
            return HookHelper.hookGetSystemService(mMerge4Super.getSelf(), name, object);
        }
    }

    @Override
    public boolean isDoNotWrapper() {
        return false;
    }

    @Override
    public boolean isDoNotWrapperAll() {
        return false;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        // Returns early only when both checks fail, so a fragment accepted by checkFragment is
        // hooked even if the activity condition fails.
        if (!HeatMapHelper.checkCondition(mMerge4Super.getSelf()) && !HeatMapHelper.checkFragment(fragment))
            return;
        HookHelper.hookFragment(fragment);
    }

    @Override
    public void onResume() {
        // Runs on every resume without the condition test, so HeatMapUtil holds the most recently
        // resumed activity that uses this delegate.
        HeatMapUtil.setLastActivityName(getMotionEventPageTag());
    }

    @Override
    public void onStart() {
        if (!HeatMapHelper.checkCondition(mMerge4Super.getSelf())) {
            return;
        }
        // A notification naming the page is posted only in demo mode, and only for activities that
        // passed the check.
        if (HookHelper.isDemoMode()) {
            NotificationUtil.showNotification(mMerge4Super.getSelf(), getMotionEventPageTag());
        }
    }
}
