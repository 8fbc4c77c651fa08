/*
 * Converts dp to pixels and reads the screen height, both from display metrics.
 */
package com.lanvitor.android.widgets.fullScreenSelector.util;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
