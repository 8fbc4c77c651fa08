/*
 * Wraps LinearLayout so that layout params and touch dispatch are handled by a
 * ViewWrapperDelegate. Listener, tag, visibility and attach/detach calls are also passed on to
 * that delegate after or before the base work. The delegate is created in the constructor and also
 * keeps the bound origin view and fragment. The super-prefixed methods and getSelf give the
 * delegate access to the unmodified LinearLayout behaviour, avoiding a loop back through these
 * overrides.
 */
package com.lanvitor.android.sdk.heatmap.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * LinearLayout的包装类，在它的基础之上添加View包装逻辑
 *
 */
public class WrapperLinearLayout
        extends LinearLayout
        implements IViewWrapper, IViewWrapperLayout {

    /**
     * Single delegate shared by all overrides, built in the three-argument constructor and public
     * to other code.
     */
    public ViewWrapperDelegate mDelegate;

    public WrapperLinearLayout(Context context) {
        // The shorter constructors chain to the three-argument form with null attributes and a
        // zero style, so every instance gets its delegate the same way.
        this(context, null);
    }

    public WrapperLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperLinearLayout(Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned only after the LinearLayout constructor returns. Overrides invoked during that
        // constructor see null here.
        this.mDelegate = new ViewWrapperDelegate(context, this);
    }

    @Override
    public void bindOriginView(View originView) {
        // This class holds no binding state of its own; every bind call and getter goes to the
        // delegate.
        mDelegate.bindOriginView(originView);
    }

    @Override
    public View getBindOriginView() {
        return mDelegate.getBindOriginView();
    }

    @Override
    public void bindFragment(Fragment fragment) {
        // One overload per fragment kind: androidx Fragment and framework android.app.Fragment.
        // They are read back by getBindFragmentV4 and getBindFragment respectively.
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
        // Returns the delegate's params, which may differ from what LinearLayout stored. Use
        // superGetLayoutParams for the stored value.
        return mDelegate.getLayoutParams();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super is never called here. LinearLayout dispatch happens only via
        // superDispatchTouchEvent, and the result tells the caller whether the event was consumed.
        return mDelegate.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The delegate runs once the base attach is complete.
        mDelegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The delegate runs first, before the base detach, so it acts while the view is still
        // attached.
        mDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void setTag(Object tag) {
        // The base tag is set before the delegate hears of it, so getTag keeps its usual result.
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
        // Covers calls that arrive before the constructor has assigned mDelegate.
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
        // The params reach LinearLayout only if the delegate passes them to superSetLayoutParams.
        mDelegate.setLayoutParams(params);
    }

    @Override
    public void superSetLayoutParams(ViewGroup.LayoutParams params) {
        // Bypasses the override above; calling setLayoutParams here would recurse into the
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
        // Gives the delegate a ViewGroup view of this wrapper regardless of its layout type.
        return this;
    }
}
