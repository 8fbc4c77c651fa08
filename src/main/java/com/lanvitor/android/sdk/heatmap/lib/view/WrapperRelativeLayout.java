/*
 * Extends RelativeLayout so that a ViewWrapperDelegate, made in the constructor, controls layout
 * params and touch dispatch. The delegate is also told about listeners, tags, visibility and
 * window attach/detach. It holds the bound origin view and fragment. The super-prefixed methods
 * and getSelf let the delegate fall back on RelativeLayout's own behaviour without calling these
 * overrides again. Setters other than setLayoutParams apply the base change before notifying the
 * delegate.
 */
package com.lanvitor.android.sdk.heatmap.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * RelativeLayout的包装类，在它的基础之上添加View包装逻辑
 *
 */
public class WrapperRelativeLayout
        extends RelativeLayout
        implements IViewWrapper, IViewWrapperLayout {

    /**
     * Shared delegate for every override, assigned in the three-argument constructor and public.
     */
    public ViewWrapperDelegate mDelegate;

    public WrapperRelativeLayout(Context context) {
        // Both shorter constructors forward to the three-argument one with null attributes and a
        // zero style, so only one path creates the delegate.
        this(context, null);
    }

    public WrapperRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperRelativeLayout(Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the RelativeLayout constructor has run. Any override it calls meanwhile sees
        // mDelegate as null.
        this.mDelegate = new ViewWrapperDelegate(context, this);
    }

    @Override
    public void bindOriginView(View originView) {
        // Binding data is kept only by the delegate; this class just forwards.
        mDelegate.bindOriginView(originView);
    }

    @Override
    public View getBindOriginView() {
        return mDelegate.getBindOriginView();
    }

    @Override
    public void bindFragment(Fragment fragment) {
        // The androidx Fragment and the framework android.app.Fragment each get their own
        // overload. They come back through getBindFragmentV4 and getBindFragment.
        mDelegate.bindFragment(fragment);
    }

    @Override
    public void bindFragment(android.app.Fragment fragment) {
        mDelegate.bindFragment(fragment);
    }

    @Override
    public Fragment getBindFragmentV4() {
        return mDelegate.getBindFragmentV4();
    }

    @Override
    public android.app.Fragment getBindFragment() {
        return mDelegate.getBindFragment();
    }

    @Override
    public View getBindFragmentView() {
        return mDelegate.getBindFragmentView();
    }

    @Override
    public boolean isBindFragment() {
        return mDelegate.isBindFragment();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Reports the delegate's params instead of RelativeLayout's stored ones, which
        // superGetLayoutParams still returns.
        return mDelegate.getLayoutParams();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The base dispatch is skipped unless the delegate calls superDispatchTouchEvent. The
        // boolean result marks the event as consumed or not.
        return mDelegate.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Base attach first, then the delegate, so the view is attached by the time the delegate
        // runs.
        mDelegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Opposite of attach: the delegate tears down before the base detach, while the view is
        // still attached.
        mDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void setTag(Object tag) {
        // The base stores the tag first, keeping getTag normal, and then the delegate receives it.
        super.setTag(tag);
        mDelegate.setTag(tag);
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        mDelegate.setTag(key, tag);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        mDelegate.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Protects against calls that arrive before the constructor has assigned mDelegate.
        if (mDelegate != null) {
            mDelegate.setOnClickListener(l);
        }
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        super.setOnLongClickListener(l);
        mDelegate.setOnLongClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        mDelegate.setOnTouchListener(l);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // RelativeLayout stores the params only when the delegate calls superSetLayoutParams.
        mDelegate.setLayoutParams(params);
    }

    @Override
    public void superSetLayoutParams(ViewGroup.LayoutParams params) {
        // Goes straight to the base class; using setLayoutParams would send the call back into the
        // delegate.
        super.setLayoutParams(params);
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewGroup.LayoutParams superGetLayoutParams() {
        return super.getLayoutParams();
    }


    @Override
    public ViewGroup getSelf() {
        // Exposes the wrapper as a ViewGroup so the delegate can handle every layout type alike.
        return this;
    }
}
