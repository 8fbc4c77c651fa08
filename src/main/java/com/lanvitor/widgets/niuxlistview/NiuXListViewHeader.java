/*
 * Holds the pull header's content in an inflated container whose layout-param height is the
 * visible height. That height starts at 0, and the content is aligned to the bottom so it is
 * revealed from its lower edge. setState maps normal and ready to a progress arc and refreshing to
 * a spinning one. The PtrUIHandler callbacks let a PtrFrameLayout drive the same view: position
 * changes set the progress, refresh begin starts the spin, and completion collapses the header and
 * returns to normal.
 */
package com.lanvitor.widgets.niuxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class NiuXListViewHeader extends LinearLayout implements PtrUIHandler {

    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public LinearLayout container;
    public TextView hintView;
    public int state = STATE_NORMAL;
    public NiuProgressBar progressBar;
    public RefreshTips refreshTips = new DefaultPullToRefreshTips();

    /**
     * 普通的正常状态。
     */
    public static final int STATE_NORMAL = 0;

    public NiuXListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public NiuXListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_niuxlistview_header, null);
        hintView = (TextView) container.findViewById(R.id.tv_tip);
        progressBar = (NiuProgressBar) container.findViewById(R.id.niu_progress);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);
    }

    public void setState(int targetState) {
        // An unchanged state returns early, leaving the progress bar's mode alone.
        if (targetState == state) {
            return;
        }
        if (targetState == STATE_REFRESHING) { // 旋转显示
            progressBar.setMode(NiuProgressBar.MODE_ROTATING);
        } else { // 进度显示
            progressBar.setMode(NiuProgressBar.MODE_PROGRESSING);
            // Ready fills the arc; normal leaves the progress to the caller's setProgress.
            if (targetState == STATE_READY) { // 刚好达到可触发拖拽的高度
                progressBar.setProgress(100);
            }
        }
        state = targetState;
    }

    /**
     * @param progress 0——100的一个整数
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    public void setHintTextViewColor(int cr) {
        hintView.setTextColor(cr);
    }

    public void setVisiableHeight(int height) {
        // Negative heights, such as from upward drags, clamp to 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the height from the last layout pass, so it trails a setVisiableHeight call
        // until the next layout.
        return container.getHeight();
    }

    public void setRefreshTips(RefreshTips rt) {
        refreshTips = rt;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        Log.v("fresh", "change" + indicator.getCurrentPercent() + "-" + indicator.getHeaderHeight() + "-" + indicator.getCurrentPosY() + "-" + indicator.getOffsetY() + "-");
        // Scales the percent to 0-100, e.g. 0.5 becomes 50; values past 1 are clamped to 100 by
        // the progress bar.
        setProgress((int) (indicator.getCurrentPercent() * 100));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.v("fresh", "begin");
        setState(STATE_REFRESHING);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.v("fresh", "complete");
        setVisiableHeight(0);
        setState(STATE_NORMAL);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.v("fresh", "prepare");
        setHintText(refreshTips.getRandomTip());
        // Opens the header to a fixed 200 px.
        setVisiableHeight(200);
        setHintTextViewColor(getResources().getColor(R.color.niuxlistview_base_black_1));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.v("fresh", "reset");
    }
}
