/*
 * Shows a SubmitableView inside a full-screen, focusable popup that has a top bar and a footer
 * bar. The hosted view's layout goes into ll_panel, either at construction or through setView,
 * which first removes the previous content. The top bar's right button submits and closes. The
 * footer's submit button only submits, and both the left button and the cancel footer close
 * without submitting. show places the window at the top of the parent's window and then calls
 * onShow; dismiss calls onHide before the window closes. The style constructors choose between two
 * layouts, and setTitleBarStyle later changes only the top bar's background.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.util.StringUtils;
import com.lanvitor.widgets.topbarview.TopBarView;

/**
 * A full-screen selector of car's abstract attributions.
 * 
 * 
 */
public class FullScreenSelectPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Style keys are compared with equals, so only this exact string picks the white layout or
     * background; any other value picks the default.
     */
    public static final String WHITE_STYLE = "WHITE_STYLE";
    public static final String RED_STYLE = "RED_STYLE";

    public View thisView, parentView;
    public SubmitableView submitableView;
    public View submitFooter, cancelFooter;
    public TopBarView topBar;
    public Context mContext;

    public FullScreenSelectPopWindow(View parent) {
        // No hosted view is given, so setView must be called before submit or the show hooks do
        // anything.
        this(parent, null, R.style.RLAnimation);
    }

    public FullScreenSelectPopWindow(View parent, SubmitableView view) {
        this(parent, view, R.style.RLAnimation);
    }

    /**
     * The constructor that takes a String style repeats this setup and only changes which layout
     * it inflates, so a change here must be made there as well.
     */
    public FullScreenSelectPopWindow(View parent, SubmitableView view, int animStyleId) {
        super(parent.getContext());
        mContext = parent.getContext();
        parentView = parent;
        submitableView = view;

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        Drawable drawable = mContext.getResources().getDrawable(R.color.carselector_white);
        this.setBackgroundDrawable(drawable);
        // The window takes focus, unlike the drop-down popup, so key events such as Back go to it
        // while it is open.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(animStyleId);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        thisView = inflater.inflate(R.layout.carselector_popwindow_full_screen_select, null);
        this.setContentView(thisView);

        findViews();
    }

    public final void findViews() {
        topBar = (TopBarView) thisView.findViewById(R.id.title_bar);
        topBar.setOnTopBarButtonClickListener(new TopBarView.TopBarButtonClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                if (null != submitableView) {
                    submitableView.submit();
                }
                dismiss();
            }
        });

        submitFooter = thisView.findViewById(R.id.tv_submit_footer);
        cancelFooter = thisView.findViewById(R.id.tv_cancel_footer);

        submitFooter.setOnClickListener(this);
        cancelFooter.setOnClickListener(this);

        LinearLayout layout = (LinearLayout) thisView.findViewById(R.id.ll_panel);
        // A view passed to the constructor is attached here. A null view leaves the panel empty
        // until setView is called.
        if (submitableView != null) {
            layout.addView(submitableView.getView());
        }
    }

    @Override
    public void dismiss() {
        // onHide runs before super.dismiss, while the hosted view is still attached, so it can
        // still read its current state.
        if (submitableView != null) {
            submitableView.onHide();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit_footer) {
            if (null != submitableView) {
                submitableView.submit();
            }
        } else if (id == R.id.tv_cancel_footer) {
            dismiss();
        }
    }

    public void setFootBarVisibility(int visibilty) {
        thisView.findViewById(R.id.foot_bar).setVisibility(visibilty);
    }

    public void setShowSubmitButton(int visibility) {
        topBar.setRightButtonVisibility(visibility);
    }

    public void setTitle(int resId) {
        topBar.setTitleText(resId);
    }

    public void setView(SubmitableView view) {
        submitableView = view;
        LinearLayout layout = (LinearLayout) thisView.findViewById(R.id.ll_panel);
        layout.removeAllViews();
        if (null != submitableView) {
            layout.addView(submitableView.getView());
        }
    }

    public void show() {
        showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (submitableView != null) {
            submitableView.onShow();
        }
    }

    /**
     * Same as show, but anchors to the given view's window instead of the one stored at
     * construction.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (submitableView != null) {
            submitableView.onShow();
        }
    }

    /**
     * 设置标题栏样式
     *
     * @param style
     */
    public void setTitleBarStyle(String style) {
        //白色
        if (!StringUtils.isNULL(style) && style.equals(WHITE_STYLE)) {
            // setBackground only exists from API 16, so older platforms fall back to
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                topBar.setBackground(mContext.getResources().getDrawable(R.color.carselector_white));
            } else {
                topBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.carselector_white));
            }
        } else {
            // A style that StringUtils.isNULL rejects, or any value other than WHITE_STYLE, gets
            // the carselector_titleBarBg background.
            if (Build.VERSION.SDK_INT >= 16) {
                topBar.setBackground(mContext.getResources().getDrawable(R.color.carselector_titleBarBg));
            } else {
                topBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.carselector_titleBarBg));
            }
        }
    }

    public FullScreenSelectPopWindow(View parent, SubmitableView view, String style) {
        this(parent, view, R.style.RLAnimation, style);
    }

    public FullScreenSelectPopWindow(View parent, SubmitableView view, int animStyleId, String style) {
        super(parent.getContext());
        mContext = parent.getContext();
        parentView = parent;
        submitableView = view;

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        Drawable drawable = mContext.getResources().getDrawable(R.color.carselector_white);
        this.setBackgroundDrawable(drawable);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(animStyleId);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        //白色
        if (!StringUtils.isNULL(style) && style.equals(WHITE_STYLE)) {
            thisView = inflater.inflate(R.layout.carselector_popwindow_full_screen_select_white_style, null);
        } else {
            thisView = inflater.inflate(R.layout.carselector_popwindow_full_screen_select, null);
        }

        this.setContentView(thisView);

        findViews();
    }
}
