/*
 * Gives an activity's status bar a solid colour.
 */
package com.lanvitor.android.sdk.media.util;

import android.app.Activity;
import android.view.WindowManager;

public final class ToolbarUtil {

    /** An opaque status bar of the colour. */
    public static void setColorNoTranslucent(Activity activity, int color) {
        // The translucent flag is cleared and the draw flag added first, because the window paints
        // the status bar colour only in that state.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
