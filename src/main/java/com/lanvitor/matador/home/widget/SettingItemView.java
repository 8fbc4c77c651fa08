/*
 * Setting row that inflates a title, a content text and an arrow into this horizontal LinearLayout
 * and offers chainable setters, e.g. new
 * SettingItemView(ctx).setTitle(a).setContent(b).showArrow(true).
 */
package com.lanvitor.matador.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvitor.matador.home.R;

public class SettingItemView extends LinearLayout {
    public TextView titleView;
    public TextView contentView;
    public ImageView arrowView;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.item_user_setting, this);

        // Views are looked up right after inflating, so the setters work even when the row is
        // built in code rather than from XML.
        titleView = findViewById(R.id.user_setting_item_title);
        contentView = findViewById(R.id.user_setting_item_content);
        arrowView = findViewById(R.id.user_setting_item_arrow);
    }

    public SettingItemView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public SettingItemView setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public SettingItemView showArrow(boolean show) {
        // Hiding uses INVISIBLE, not GONE, so the arrow keeps its space and the content text stays
        // in place.
        arrowView.setVisibility(show ? VISIBLE : INVISIBLE);
        return this;
    }
}
