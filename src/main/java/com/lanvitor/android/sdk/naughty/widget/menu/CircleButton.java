/*
 * A round TextView labelled RN, with a semi-transparent oval fill and white centred text.
 * FloatWindow adds it to the screen as the entry button.
 */
package com.lanvitor.android.sdk.naughty.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 调试浮窗的圆形入口按钮
 */
public class CircleButton extends TextView {
    public CircleButton(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCC571AFF);
        setBackground(bg);
        setText("RN");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
