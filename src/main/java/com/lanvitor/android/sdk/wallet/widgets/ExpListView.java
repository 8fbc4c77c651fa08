/*
 * A ListView that always measures the full height of its rows instead of being limited to the
 * height offered by its parent.
 */
package com.lanvitor.android.sdk.wallet.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpListView extends ListView {
    public ExpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes ListView measure and sum every row.
        // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec holds, since the top
        // two bits carry the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
