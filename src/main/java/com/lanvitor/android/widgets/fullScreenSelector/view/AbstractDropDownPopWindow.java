/*
 * Sets up a PopupWindow as a full-width panel as tall as its content, with a fixed background, for
 * subclasses to fill with their own content. The popup takes touches but not focus, and a tap
 * outside it closes it.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lanvitor.android.widgets.fullScreenSelector.R;

/**
 * A popup window extension which has similar appearance with DropDown.
 * 
 */
public abstract class AbstractDropDownPopWindow extends PopupWindow {

    public Context mContext;

    public AbstractDropDownPopWindow(Context context) {
        super(context);

        mContext = context;

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        Drawable drawable = mContext.getResources().getDrawable(R.color.carselector_white);
        this.setBackgroundDrawable(drawable);
        // The popup does not take focus, so the window below it keeps input focus while it is
        // shown.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
    }
}
