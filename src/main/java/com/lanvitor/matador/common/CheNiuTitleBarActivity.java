/*
 * Activity base that builds a vertical layout, a 48 dp TitleBar above a FrameLayout, and installs
 * it through the superclass's setContentView. Subclasses call setContentView with a layout id
 * after super.onCreate. The override inflates that layout into the FrameLayout instead of
 * replacing the whole window, so the title bar stays.
 */
package com.lanvitor.matador.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Page with a title bar on top: setContentView puts the page's layout below the bar.
 */
public class CheNiuTitleBarActivity extends AppCompatActivity {

    public TitleBar titleBar;
    public FrameLayout contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        contentView = new FrameLayout(this);
        root.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This has to be super, because this class's own setContentView would inflate into
        // contentView rather than set the window's root.
        super.setContentView(root);
    }

    /**
     * Only the layout-id overload is overridden, so setContentView with a View still goes to the
     * superclass and replaces the title bar too. It must run after onCreate, because contentView
     * is created there.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing the old children first lets a second call swap the page layout instead of
        // stacking it.
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentView);
    }

    /**
     * Back button on the left (goes back like the system key), page title in the middle.
     */
    public static class TitleBar extends RelativeLayout {

        public TextView centerView;

        public TitleBar(final Activity activity) {
            super(activity);
            setBackgroundColor(Color.WHITE);
            TextView backView = new TextView(activity);
            backView.setText("返回");
            backView.setTextColor(Color.DKGRAY);
            backView.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, not dp, so the tap area's width changes with
            // screen density.
            backView.setPadding(40, 0, 40, 0);
            backView.setOnClickListener(v -> activity.onBackPressed());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            addView(backView, lp);
            centerView = new TextView(activity);
            centerView.setTextSize(17);
            centerView.setTextColor(Color.BLACK);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(centerView, lp);
        }

        public void setCenterText(String text) {
            centerView.setText(text);
        }
    }
}
