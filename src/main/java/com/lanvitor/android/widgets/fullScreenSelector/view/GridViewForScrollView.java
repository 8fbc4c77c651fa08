/*
 * Makes a GridView report the full height of all its rows instead of scrolling inside itself, so
 * it can sit inside a ScrollView that does the scrolling.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Custom GridView.<br/>
 * Used as another sub-ListView in a ScrollView.
 * <br/>
 *
 */
@Deprecated
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the largest size it can carry is
        // Integer.MAX_VALUE >> 2. AT_MOST with that bound lets GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
