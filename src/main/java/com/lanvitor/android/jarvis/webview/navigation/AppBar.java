/*
 * Builds a navigation bar in code as a vertical LinearLayout. Its first row is a 48dp FrameLayout
 * with back text at the start, a centered single-line title and hidden "more" text at the end.
 * Below it sits a hidden 2dp horizontal progress bar. Back and more clicks go to the fragment set
 * by putExtraRouterContext and do nothing until one is set.
 */
package com.lanvitor.android.jarvis.webview.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

/**
 * 容器导航栏：返回、标题、更多与加载进度
 */
public class AppBar extends LinearLayout {
    public final TextView backView;
    public final TextView titleView;
    public final TextView moreView;
    public final ProgressBar progressBar;
    public JarvisWebviewFragment fragment;

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout bar = new FrameLayout(context);
        // Bar height in pixels comes from density: on a 3.0-density screen, 48dp gives 144px, and
        // the side padding of back and more, a third of that, is 48px.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        addView(bar, LayoutParams.MATCH_PARENT, height);
        backView = new TextView(context);
        backView.setText(R.string.jarvis_webview_navigation_back);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(height / 3, 0, height / 3, 0);
        bar.addView(backView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setSingleLine();
        bar.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        moreView = new TextView(context);
        moreView.setText(R.string.jarvis_webview_navigation_more);
        moreView.setGravity(Gravity.CENTER);
        moreView.setPadding(height / 3, 0, height / 3, 0);
        // Starts hidden; the public fields let the owning page show it and set its text.
        moreView.setVisibility(GONE);
        bar.addView(moreView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        // The horizontal style gives a determinate bar fed by setProgress instead of a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(GONE);
        addView(progressBar, LayoutParams.MATCH_PARENT, (int) (2 * getResources().getDisplayMetrics().density));
        // The null check makes clicks before putExtraRouterContext harmless.
        backView.setOnClickListener(v -> {
            if (fragment != null) fragment.backPressed();
        });
        moreView.setOnClickListener(v -> {
            if (fragment != null) fragment.onClickRightMore();
        });
    }

    /**
     * 返回与更多按钮交给所在页面处理
     */
    public void putExtraRouterContext(JarvisWebviewFragment fragment) {
        this.fragment = fragment;
    }
}
