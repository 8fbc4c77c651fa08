/*
 * Turns an AbsoluteLayout into a view whose layout params, touch dispatch, listener setters, tags,
 * visibility and attach/detach are routed to a ViewWrapperDelegate built in the constructor. That
 * delegate also holds the bound origin view and fragment. Layout params and touch dispatch are
 * handed wholly to the delegate. The super-prefixed methods and getSelf give the delegate a way
 * back to plain AbsoluteLayout behaviour without re-entering these overrides. The other setters
 * run the base implementation first and then pass the same value to the delegate.
 */
package com.lanvitor.android.sdk.heatmap.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * AbsoluteLayout的包装类，在它的基础之上添加View包装逻辑
 *
 */
public class WrapperAbsoluteLayout
        extends AbsoluteLayout
        implements IViewWrapper, IViewWrapperLayout {

    /**
     * Shared by every override below and created once, at the end of the three-argument
     * constructor. It is public, so other code can reach the delegate directly.
     */
    public ViewWrapperDelegate mDelegate;

    public WrapperAbsoluteLayout(@NonNull Context context) {
        // The shorter constructors both funnel into the three-argument one with null attributes
        // and a zero default style, so the delegate is built on one path only.
        this(context, null);
    }

    public WrapperAbsoluteLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperAbsoluteLayout(@NonNull Context context,
                                 @Nullable AttributeSet attrs,
                                 @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned only after super returns. Any override reached from inside the AbsoluteLayout
        // constructor sees mDelegate as null.
        this.mDelegate = new ViewWrapperDelegate(context, this);
    }

    @Override
    public void bindOriginView(View originView) {
        // The binding state lives only in the delegate; this class keeps no copy, so the getters
        // below read from the delegate.
        mDelegate.bindOriginView(originView);
    }

    @Override
    public View getBindOriginView() {
        return mDelegate.getBindOriginView();
    }

    @Override
    public void bindFragment(Fragment fragment) {
        // Overloads cover the androidx Fragment and the framework android.app.Fragment.
        // getBindFragmentV4 returns the androidx type and getBindFragment returns the framework
        // type.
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
        // The result is whatever the delegate returns, not necessarily what AbsoluteLayout stored;
        // superGetLayoutParams reads the stored value.
        return mDelegate.getLayoutParams();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This override never calls super. The base AbsoluteLayout dispatch runs only if the
        // delegate calls superDispatchTouchEvent, and the returned flag reports whether the event
        // was consumed.
        return mDelegate.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Base attach runs first, so the delegate starts work on a view that is already attached.
        mDelegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Reverse of the attach order: the delegate runs while the view is still attached, then
        // the base detach follows.
        mDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void setTag(Object tag) {
        // The base stores the tag first so getTag behaves as usual, then the delegate receives the
        // same value.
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
        // Needed because this override can run before the constructor has assigned mDelegate.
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
        // Nothing reaches AbsoluteLayout here; the base stores params only if the delegate calls
        // superSetLayoutParams.
        mDelegate.setLayoutParams(params);
    }

    @Override
    public void superSetLayoutParams(ViewGroup.LayoutParams params) {
        // Direct route to the base setter. Calling setLayoutParams instead would loop back into
        // the delegate.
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
        // Hands the delegate this wrapper as a plain ViewGroup, whatever layout type it extends.
        return this;
    }
}
