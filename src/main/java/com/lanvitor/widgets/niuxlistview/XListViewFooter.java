package com.lanvitor.widgets.niuxlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Load-more footer. Pulling the list up grows its content's bottom margin. States: 0 normal,
 * 1 ready (releasing loads more), 2 loading.
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public View contentView;
    public View progressBar;
    public TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ad_niuxlistview_footer, this);
        contentView = findViewById(R.id.xlistview_footer_content);
        progressBar = findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        hintView.setText(state == STATE_READY ? R.string.niuxlistview_footer_hint_ready
                : state == STATE_LOADING ? R.string.niuxlistview_footer_loading
                : R.string.niuxlistview_footer_hint_normal);
    }

    public int getBottomMargin() {
        return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int height) {
        // A pull back down past the rest position leaves the margin at its last value.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * Collapses the footer when loading more is off; show gives it back its height.
     */
    public void hide() {
        setContentHeight(0);
    }

    public void show() {
        setContentHeight(LayoutParams.WRAP_CONTENT);
    }

    public final void setContentHeight(int height) {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }
}
