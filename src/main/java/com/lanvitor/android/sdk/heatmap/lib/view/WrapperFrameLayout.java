/*
 * Makes a FrameLayout forward its layout params, touch dispatch, listeners, tags, visibility and
 * window attach/detach to a ViewWrapperDelegate created during construction. The delegate also
 * stores the bound origin view and fragment. Layout params and touch dispatch are taken over by
 * the delegate entirely. The super-prefixed methods and getSelf let the delegate call plain
 * FrameLayout behaviour without recursing through these overrides. Listener, tag and visibility
 * setters update the base view before telling the delegate.
 */
package com.lanvitor.android.sdk.heatmap.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * FrameLayout的包装类，在它的基础之上添加View包装逻辑
 *
 */
public class WrapperFrameLayout
        extends FrameLayout
        implements IViewWrapper, IViewWrapperLayout {

    /**
     * One delegate per wrapper, used by every override here. It is assigned in the three-argument
     * constructor and is publicly reachable.
     */
    public ViewWrapperDelegate mDelegate;

    public WrapperFrameLayout(@NonNull Context context) {
        // Both shorter constructors end in the three-argument one, passing null attributes and
        // default style 0, so delegate creation happens in one place.
        this(context, null);
    }

    public WrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperFrameLayout(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set only after the FrameLayout constructor finishes. An override triggered during that
        // constructor finds mDelegate still null.
        this.mDelegate = new ViewWrapperDelegate(context, this);
    }

    @Override
    public void bindOriginView(View originView) {
        // No binding state is kept in this class; the bind and getter methods read and write the
        // delegate only.
        mDelegate.bindOriginView(originView);
    }

    @Override
    public View getBindOriginView() {
        return mDelegate.getBindOriginView();
    }

    @Override
    public void bindFragment(Fragment fragment) {
        // Separate overloads take an androidx Fragment or a framework android.app.Fragment. The
        // matching getters are getBindFragmentV4 for androidx and getBindFragment for the
        // framework type.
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
        // Callers get the delegate's answer rather than FrameLayout's stored params;
        // superGetLayoutParams exposes the stored ones.
        return mDelegate.getLayoutParams();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Replaces the base dispatch outright. FrameLayout handling happens only through
        // superDispatchTouchEvent, and true means the event was consumed.
        return mDelegate.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The delegate is called after the base attach, so the view is already in the window when
        // the delegate runs.
        mDelegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Delegate before base, the reverse of attach, so the delegate still works on an attached
        // view.
        mDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void setTag(Object tag) {
        // Keeping the base call first preserves normal getTag behaviour; the delegate then gets
        // the same tag.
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
        // Guards the case where this method runs before the constructor has assigned mDelegate.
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
        // The base setter is skipped. FrameLayout keeps the params only when the delegate calls
        // superSetLayoutParams.
        mDelegate.setLayoutParams(params);
    }


    @Override
    public void superSetLayoutParams(ViewGroup.LayoutParams params) {
        // Reaches FrameLayout directly. Going through setLayoutParams would send the call back
        // into the delegate.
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
        // Lets the delegate treat any wrapper as a ViewGroup regardless of its concrete layout
        // class.
        return this;
    }
}
