/*
 * A two-tab switch between H5 and RN. Clicking either tab marks its container and label as
 * selected, clears the other tab, and reports the chosen State to the registered listener.
 * setState drives the same onClick path, so a programmatic change also reaches the listener if one
 * is already set.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;

public class JarvisContainerTypeTabView extends FrameLayout implements View.OnClickListener {

    public enum State {
        TAB_H5,
        TAB_RN
    }

    public LinearLayout llRN, llH5;
    public TextView tvRN, tvH5;
    public OnClickStateListener clickListener;

    public JarvisContainerTypeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JarvisContainerTypeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added, so its root's own layout_*
        // attributes are not applied.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.jarvis_view_container_type_tab, null);
        addView(rootView);

        llH5 = findViewById(R.id.ll_h5);
        tvH5 = findViewById(R.id.tv_h5);
        llRN = findViewById(R.id.ll_rn);
        tvRN = findViewById(R.id.tv_rn);

        llH5.setOnClickListener(this);
        llRN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity; a click on any other view changes nothing.
        if (v == llH5) {
            llH5.setSelected(true);
            tvH5.setSelected(true);
            llRN.setSelected(false);
            tvRN.setSelected(false);

            if (clickListener != null) {
                clickListener.onStateClick(State.TAB_H5);
            }
        } else if (v == llRN) {
            llRN.setSelected(true);
            tvRN.setSelected(true);
            llH5.setSelected(false);
            tvH5.setSelected(false);

            if (clickListener != null) {
                clickListener.onStateClick(State.TAB_RN);
            }
        }
    }

    /**
     * A null state matches neither branch and does nothing.
     */
    public void setState(State state) {
        if (state == State.TAB_H5) {
            onClick(llH5);
        } else if (state == State.TAB_RN) {
            onClick(llRN);
        }
    }

    /**
     * Clicks made before a listener is set, including setState calls, update only the selection.
     */
    public void setOnClickStateListener(OnClickStateListener listener) {
        clickListener = listener;
    }

    public interface OnClickStateListener {
        void onStateClick(State state);
    }

}
