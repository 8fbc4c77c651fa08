/*
 * Sits between a wrapper layout and the original view it hosts: it runs the wrapper's own touch
 * dispatch, then reports the touched view to the global HookHelper callback unless the bound
 * fragment is not visible. Listener, tag and visibility calls are forwarded to the original view.
 * Layout parameters are set on the wrapper and a converted copy is applied to the original. On
 * detach it saves the original's parameters, and on attach it can re-add the original with them;
 * both events are also passed to the shared WrapperLayoutManager. bindOriginView must be called
 * before the window callbacks, which use mOriginView without a null check.
 */
package com.lanvitor.android.sdk.heatmap.lib.view;

import android.app.Fragment;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutManager;

/**
 * ViewWrapperDelegate 包装的View委托
 * 将它作为包装的View与原始View之间的协调类
 *
 */
@SuppressWarnings("all")
public class ViewWrapperDelegate implements IViewWrapper, IViewWrapperDelegate {
    public static final String TAG = "HeatMap-" + ViewWrapperDelegate.class.getSimpleName();
    public static final String TAG_VIEW = "HeatMap-" + View.class.getSimpleName();

    /**
     * Its getSelf() is the ViewGroup that hosts mOriginView; its super methods bypass the
     * wrapper's own overrides.
     */
    public IViewWrapperLayout mDelegateLayout;//委托布局
    public View mOriginView;//原始View
    public Context mContext;//上下文
    /**
     * Saved in onDetachedFromWindow and used when onAttachedToWindow re-adds the original view;
     * null until the first detach.
     */
    public ViewGroup.LayoutParams mOriginParamsBak;//原始布局参数
    /**
     * At most one of the two fragment fields is normally set. When both are set, the androidx one
     * takes priority in every method here.
     */
    public android.app.Fragment mFragment;
    public androidx.fragment.app.Fragment mFragmentV4;

    /**
     * The original view and any fragment are bound later with bindOriginView and bindFragment.
     */
    public ViewWrapperDelegate(Context context, IViewWrapperLayout layout) {
        mContext = context;
        mDelegateLayout = layout;
    }

    /**
     * 是否绑定了Fragment并且当前View变为不可见
     * 实现此逻辑的目的，Fragment视图不可见不能派发事件了
     */
    private boolean isBindFragmentAndCurInVisible(boolean result) {
        boolean invalid = false;
        View fragmentView;

        // Without a bound fragment the result is always false, so events are never blocked.
        if (isBindFragment()) {
            // The wrapper or the original view being hidden is enough to block the event, before
            // the fragment itself is checked.
            if (mDelegateLayout.getSelf().getVisibility() != View.VISIBLE) {
                invalid = true;
            } else {
                if (mOriginView != null && mOriginView.getVisibility() != View.VISIBLE) {
                    invalid = true;
                }
            }

            if (!invalid) {
                // A fragment whose view is null, for example before its view is created or after
                // it is destroyed, counts as not visible.
                if (mFragmentV4 != null) {
                    fragmentView = mFragmentV4.getView();
                    if (fragmentView == null || fragmentView.getVisibility() != View.VISIBLE) {
                        invalid = true;
                    }

                    if (!invalid) {
                        //简单子视图管理
                        if (fragmentView instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) fragmentView;
                            // A root holding exactly one child counts as hidden when that child is
                            // hidden; with zero or several children, only the root's own
                            // visibility counts.
                            if (group.getChildCount() == 1) {
                                View child = group.getChildAt(0);
                                if (child.getVisibility() != View.VISIBLE) {
                                    invalid = true;
                                }
                            }
                        }
                    }

                    // result is the wrapper's own dispatch return value; a consumed event on a
                    // view judged invisible is only logged, and the event is still blocked.
                    if (invalid) {
                        if (result) {
                            Logger.w(TAG, "[Attention] dispatchTouchEvent result shouldn't be true (" + mFragmentV4 + "/" + mFragment + "/" + this + ")");
                        }
                    }
                } else if (mFragment != null) {
                    fragmentView = mFragment.getView();
                    if (fragmentView == null || fragmentView.getVisibility() != View.VISIBLE) {
                        invalid = true;
                    }

                    if (!invalid) {
                        //简单子视图管理
                        if (fragmentView instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) fragmentView;
                            if (group.getChildCount() == 1) {
                                View child = group.getChildAt(0);
                                if (child.getVisibility() != View.VISIBLE) {
                                    invalid = true;
                                }
                            }
                        }
                    }

                    if (invalid) {
                        if (result) {
                            Logger.w(TAG, "[Attention] dispatchTouchEvent result shouldn't be true (" + mFragmentV4 + "/" + mFragment + "/" + this + ")");
                        }
                    }
                }
            } else {
                if (result) {
                    Logger.w(TAG, "[Attention] dispatchTouchEvent result shouldn't be true (" + mFragmentV4 + "/" + mFragment + "/" + this + ")");
                }
            }
        }

        return invalid;
    }

    /**
     * 处理触摸事件
     */
    private void processTouchEvent(boolean result, MotionEvent ev) {
        // With no global callback registered, nothing is reported and no time is logged.
        HookHelper.TouchEventCallback globalCallback = HookHelper.getGlobalTouchEventCallback();

        if (globalCallback == null) {
            return;
        }

        long startMills;
        startMills = System.currentTimeMillis();

        try {
            // Both gates must pass before any view lookup, so a disabled context or a filtered
            // event costs no tree search.
            if (globalCallback.isEnableDetachView(mContext)) {
                if (globalCallback.onDetachViewFilter(ev)) {
                    // true means the wrapper's dispatch consumed the event: the active view under
                    // the touch is reported with consumed=true.
                    if (result) {
                        if (globalCallback.isFoundActiveView()) {
                            // The search starts from the wrapper layout itself, so only views
                            // inside this wrapper can be reported.
                            View hit = ViewUtils.findActiveView(mDelegateLayout.getSelf(), ev);

                            // The fragment-aware callbacks receive the fragment so the hit can be
                            // tied to it; the androidx fragment is used when both are bound.
                            if (isBindFragment()) {
                                if (mFragmentV4 != null) {
                                    globalCallback.onDetachView2(mFragmentV4, hit, ev, true);
                                } else if (mFragment != null) {
                                    globalCallback.onDetachView3(mFragment, hit, ev, true);
                                }
                            } else {
                                globalCallback.onDetachView(hit, ev, true);
                            }
                        }
                    } else {
                        // Unconsumed event: the consume view is looked up instead and reported
                        // with consumed=false.
                        if (globalCallback.isFoundConsumeView()) {
                            View hit = ViewUtils.findConsumeView(mDelegateLayout.getSelf(), ev);

                            if (isBindFragment()) {
                                if (mFragmentV4 != null) {
                                    globalCallback.onDetachView2(mFragmentV4, hit, ev, false);
                                } else if (mFragment != null) {
                                    globalCallback.onDetachView3(mFragment, hit, ev, false);
                                }
                            } else {
                                globalCallback.onDetachView(hit, ev, false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            //抛出的异常，包装异常，可以忽略
            if (!(e instanceof ViewUtils.MultiWrapperException)) {
                // MultiWrapperException is dropped without logging; any other exception is logged,
                // so the callback never breaks touch dispatch.
                Logger.w(TAG, "Error -> " + e.getMessage());
                Logger.wEx(TAG, e);
            }
        }

        // The time covers the callback checks, the view search and the report.
        long endMills = System.currentTimeMillis();
        Logger.v(TAG, "Use time (" + (endMills - startMills) + ") ms");
    }

    /**
     * 同步布局参数
     */
    private void syncLayoutParams(ViewGroup.LayoutParams params) {
        // The layout params type is chosen by the original view's own class: LinearLayout,
        // RelativeLayout, or FrameLayout for everything else.
        if (mOriginView instanceof android.widget.LinearLayout) {
            if (!(params instanceof android.widget.LinearLayout.LayoutParams)) {
                mOriginView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(params));
            } else {
                mOriginView.setLayoutParams(params);
            }
        } else if (mOriginView instanceof android.widget.RelativeLayout) {
            // Params of another type are converted by constructing a new
            // RelativeLayout.LayoutParams from them.
            if (!(params instanceof android.widget.RelativeLayout.LayoutParams)) {
                android.widget.RelativeLayout.LayoutParams params1 = new android.widget.RelativeLayout.LayoutParams(params);

                // A weighted LinearLayout dimension of 0 has no meaning outside a LinearLayout.
                // For example, width=0 and weight=1 becomes MATCH_PARENT, while width=0 and
                // weight=0 stays 0.
                if (params instanceof android.widget.LinearLayout.LayoutParams) {
                    android.widget.LinearLayout.LayoutParams _params = (android.widget.LinearLayout.LayoutParams) params;

                    if (_params.weight != 0f) {
                        if (_params.width == 0) {
                            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }

                        if (_params.height == 0) {
                            params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }

                }

                mOriginView.setLayoutParams(params1);
            } else {
                mOriginView.setLayoutParams(params);
            }
        } else {
            // Fallback for every other view type, using the same weight conversion as the
            // RelativeLayout branch.
            if (!(params instanceof FrameLayout.LayoutParams)) {
                android.widget.FrameLayout.LayoutParams params1 = new android.widget.FrameLayout.LayoutParams(params);

                if (params instanceof android.widget.LinearLayout.LayoutParams) {
                    android.widget.LinearLayout.LayoutParams _params = (android.widget.LinearLayout.LayoutParams) params;

                    if (_params.weight != 0f) {
                        if (_params.width == 0) {
                            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }

                        if (_params.height == 0) {
                            params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }

                }

                mOriginView.setLayoutParams(params1);
            } else {
                mOriginView.setLayoutParams(params);
            }
        }

        // Dereferences params and mOriginView, so both must be non-null when this runs.
        Logger.v(TAG, "Params and origin view -> " + params.getClass().getName() + "/" + mOriginView.getClass().getName());
    }

    @Override
    public void bindFragment(androidx.fragment.app.Fragment fragment) {
        mFragmentV4 = fragment;
    }

    @Override
    public void bindOriginView(View view) {
        mOriginView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean invalid;

        // The wrapper's normal dispatch runs first, so children receive the event even if it is
        // then judged invisible.
        boolean result = mDelegateLayout.superDispatchTouchEvent(event);
        // Visibility is checked after dispatch, so a consumed event on a hidden fragment can be
        // logged.
        invalid = isBindFragmentAndCurInVisible(result);

        // Hidden fragments are not reported to the heatmap callback.
        if (!invalid) {
            processTouchEvent(result, event);
        }

        // The return value depends only on the visibility check, not on what the wrapper's
        // dispatch returned.
        return !invalid;
    }

    @Override
    public android.app.Fragment getBindFragment() {
        return mFragment;
    }

    @Override
    public androidx.fragment.app.Fragment getBindFragmentV4() {
        return mFragmentV4;
    }

    @Override
    public View getBindFragmentView() {
        // Returns the androidx fragment's view first, then the framework one, otherwise null.
        if (mFragmentV4 != null) {
            return mFragmentV4.getView();
        } else if (mFragment != null) {
            return mFragment.getView();
        }
        return null;
    }

    @Override
    public View getBindOriginView() {
        return mOriginView;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Returns the wrapper's own params, not the original view's converted copy.
        return mDelegateLayout.superGetLayoutParams();
    }

    @Override
    public boolean isBindFragment() {
        return mFragment != null || mFragmentV4 != null;
    }

    @Override
    public void onAttachedToWindow() {
        Logger.v(TAG, "onAttachedToWindow()");

        Logger.v(TAG, "getRootView() -> " + mDelegateLayout.getSelf().getRootView());
        Logger.v(TAG, "getContext() -> " + mContext + ",mContext -> " + mContext);

        ViewGroup layout = mDelegateLayout.getSelf();

        // Re-adds the original only when the wrapper is empty and the original has no other
        // parent, which avoids adding it twice or stealing it from another parent.
        if (layout.getChildCount() == 0 && mOriginView.getParent() == null) {
            // Uses the params saved at the last detach, so the original keeps its layout across a
            // detach and re-attach.
            layout.addView(mOriginView, mOriginParamsBak);
        }

        // Called after any re-add, so the manager sees the wrapper with its child in place.
        WrapperLayoutManager.getInstance().onAttachedToWindow(mDelegateLayout.getSelf());
    }

    @Override
    public void onDetachedFromWindow() {
        // Saved before the possible removal below, so onAttachedToWindow can restore these params.
        mOriginParamsBak = mOriginView.getLayoutParams();

        // Only wrappers marked with this content description give up the original view on detach;
        // others keep it attached as a child.
        if ("WrapperFragment".equals(mDelegateLayout.getSelf().getContentDescription())) {
            mDelegateLayout.getSelf().removeView(mOriginView);
        }

        WrapperLayoutManager.getInstance().onDetachedFromWindow(mDelegateLayout.getSelf());

        Logger.v(TAG, "getContext() -> " + mContext + ",mContext -> " + mContext);
        Logger.v(TAG, "getRootView() -> " + mDelegateLayout.getSelf().getRootView());

        Logger.v(TAG, "onDetachedFromWindow()");
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The wrapper takes the params first; then a converted copy is applied to the original
        // view.
        mDelegateLayout.superSetLayoutParams(params);

        syncLayoutParams(params);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Calls made before bindOriginView are silently dropped, here and in the other forwarding
        // setters.
        if (mOriginView != null) {
            mOriginView.setOnClickListener(l);
        }
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        if (mOriginView != null) {
            mOriginView.setOnLongClickListener(l);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        if (mOriginView != null) {
            mOriginView.setOnTouchListener(listener);
        }
    }

    @Override
    public void setTag(Object tag) {
        // A "DO_NOT_WRAPPER" tag is only logged here; the tag still goes to the original view and
        // the wrapper itself is untagged.
        if ("DO_NOT_WRAPPER".equals(tag)) {
            Logger.i(TAG, "[Attention] setTag (" + tag + ") -> " + mOriginView + "/" + mDelegateLayout.getSelf());
        }

        if (mOriginView != null) {
            mOriginView.setTag(tag);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        //过滤掉设置重复的情况
        if (mOriginView != null && mOriginView.getVisibility() != visibility) {
            // Only the original view changes; the wrapper's own visibility is left as it is.
            mOriginView.setVisibility(visibility);
        }
    }

    @Override
    public void bindFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void setTag(int key, Object tag) {
        // Keyed tags go only to the original view, not to the wrapper.
        if (mOriginView != null) {
            mOriginView.setTag(key, tag);
        }
    }
}
