/*
 * A TextView drawn as a translucent orange-red oval with a fixed, centred white label; its size
 * comes from the layout params its parent gives it.
 */
package com.lanvitor.android.sdk.heatmap.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** The round float button of the admin panel. */
public class CircleButton extends TextView {
    public CircleButton(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCCE64A19);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("热图");
    }
}
