// Stand-in for the relocated SmartRefreshLayout 1.1 (com.lanvitor.android.sdk.smartrefresh.layout, not served): only the members the project calls.
// It lays its children out in a column, keeps the header hidden, and runs the refresh
// (header state Refreshing, then None on finish) when autoRefresh is called.
package com.lanvitor.android.sdk.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvitor.android.sdk.smartrefresh.layout.api.RefreshHeader;
import com.lanvitor.android.sdk.smartrefresh.layout.api.RefreshLayout;
import com.lanvitor.android.sdk.smartrefresh.layout.constant.RefreshState;
import com.lanvitor.android.sdk.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    private RefreshHeader header;
    private RefreshState state = RefreshState.None;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
                child.setVisibility(GONE);
            }
        }
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing) return false;
        // Refreshes synchronously here; the real layout first animates the header down, calling
        // onMoving, and only then calls onRefresh.
        moveTo(RefreshState.Refreshing);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) moveTo(RefreshState.None);
        return this;
    }

    private void moveTo(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        // Jumps straight between None and Refreshing here; the real layout also passes through
        // RefreshFinish and calls the header's onFinish.
        if (header != null) header.onStateChanged(this, old, newState);
    }
}
