/*
 * Helpers that convert dp to pixels and produce tinted drawables.
 */
package com.lanvitor.android.jarvis.webview.navigation.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.graphics.drawable.DrawableCompat;

public class ScreenUtil {

    public static float dp2px(float dp) {
        // Uses the system display metrics, so no Context is needed; 16dp on a 2.0-density screen
        // gives 32.0f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 着色后的副本，原图不变
     */
    public static Drawable getTintDrawable(Drawable drawable, int color) {
        // newDrawable from the constant state builds a separate instance, and the second mutate
        // gives it its own state, so the tint does not spread to other drawables sharing that
        // state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate().getConstantState().newDrawable()).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
