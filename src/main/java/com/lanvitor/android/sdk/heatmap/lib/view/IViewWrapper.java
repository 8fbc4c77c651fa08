package com.lanvitor.android.sdk.heatmap.lib.view;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * IViewWrapper <code>View</code>的包装接口
 *
 */
public interface IViewWrapper {

    /**
     * bind fragment
     */
    void bindFragment(Fragment fragment);

    /**
     * bind fragment v4
     */
    void bindFragment(androidx.fragment.app.Fragment fragment);

    /**
     * bind origin view
     */
    void bindOriginView(View view);

    /**
     * dispatchTouchEvent 调度用户触摸事件
     */
    boolean dispatchTouchEvent(MotionEvent event);

    /**
     * get bind Fragment
     */
    Fragment getBindFragment();

    /**
     * get bind Fragment v4
     */
    androidx.fragment.app.Fragment getBindFragmentV4();

    /**
     * get bind fragment view
     */
    View getBindFragmentView();

    /**
     * get bind origin view
     */
    View getBindOriginView();

    /**
     * getLayoutParams
     */
    ViewGroup.LayoutParams getLayoutParams();

    /**
     * is fragment bind state ?
     */
    boolean isBindFragment();

    /**
     * set layout params
     */
    void setLayoutParams(ViewGroup.LayoutParams params);

    /**
     * setOnClickListener
     */
    void setOnClickListener(@Nullable View.OnClickListener listener);

    /**
     * setOnLongClickListener
     */
    void setOnLongClickListener(@Nullable View.OnLongClickListener listener);

    /**
     * setOnTouchListener
     */
    void setOnTouchListener(View.OnTouchListener listener);

    /**
     * setTag
     */
    void setTag(int key, Object tag);

    /**
     * setTag
     */
    void setTag(Object tag);

    /**
     * setVisibility
     */
    void setVisibility(int visibility);

}
