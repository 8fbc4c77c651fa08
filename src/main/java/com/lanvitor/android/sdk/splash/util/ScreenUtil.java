/*
 * Converts dp to pixels with the system display density, e.g. 10dp at density 3.0 gives 30px.
 */
package com.lanvitor.android.sdk.splash.util;

import android.content.res.Resources;
import android.view.View;

public class ScreenUtil {

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 未布局的 view 先测量再取高度
     */
    public static int getViewHeight(View view) {
        // UNSPECIFIED lets the view report its full wanted height, even before layout.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
