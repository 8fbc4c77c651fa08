/*
 * A TextView whose three constructors pass straight to TextView, so it can be built in code or
 * from XML layouts; Flicker animates its alpha.
 */
package com.lanvitor.android.sdk.splash.widget.flickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 闪烁的文字（跳过），由 {@link Flicker} 驱动
 */
public class FlickerView extends TextView {

    public FlickerView(Context context) {
        super(context);
    }

    public FlickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
