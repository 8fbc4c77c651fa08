/*
 * Switch widget that reports each toggle to a one-method listener carrying only the new checked
 * state.
 */
package com.lanvitor.android.sdk.cuckoo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮：点击切换，切换时回调新状态
 */
public class SwitchButton extends Switch {

    public interface OnCheckedChangeListener {
        void OnCheckedChanged(boolean _switch);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any listener set before, since the underlying setter keeps just one.
     */
    public void setmOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> listener.OnCheckedChanged(isChecked));
    }
}
