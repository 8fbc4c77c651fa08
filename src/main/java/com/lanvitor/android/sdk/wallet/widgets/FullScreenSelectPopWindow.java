/*
 * A full-screen PopupWindow that hosts a SubmitableView's view in a panel between a top bar and a
 * footer. The top bar's right button calls submit and then closes the window, while the footer's
 * submit button only calls submit. The left button and the footer's cancel button just close it.
 * The hosted view receives onShow after each show and onHide from the overridden dismiss. Both
 * full constructors apply the same window setup and differ only in which layout they inflate.
 */
package com.lanvitor.android.sdk.wallet.widgets;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

public class FullScreenSelectPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The only bar style values checked are these; any other value, or null, selects the default
     * layout.
     */
    public static final String RED_STYLE="RED_STYLE";
    public static final String WHITE_STYLE="WHITE_STYLE";

    public final String TAG=FullScreenSelectPopWindow.class.getSimpleName();
    public Context mContext;
    public View thisView;

    public View tv_submit_footer;
    public View tv_cancel_footer;
    public View parentView;
    public TopBarView topBarView;
    public SubmitableView submitableView;

    public FullScreenSelectPopWindow(View parent, SubmitableView submitableView) {
        this(parent,submitableView,R.style.RLAnimation);
    }

    public FullScreenSelectPopWindow(View parent, SubmitableView submitableView, String style) {
        this(parent,submitableView,R.style.RLAnimation,style);
    }

    /**
     * Creates the window with no hosted view; setView can add one later.
     */
    public FullScreenSelectPopWindow(View parent) {
        this(parent,null, R.style.RLAnimation);
    }

    /**
     * Full-screen size, focusable, and outside touches enabled with a background set, so the back
     * key and outside touches also end in dismiss.
     */
    public FullScreenSelectPopWindow(View parent, SubmitableView submitableView, int styleId) {
        super(parent.getContext());
        this.mContext = parent.getContext();
        this.parentView = parent;
        this.submitableView= submitableView;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.white));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(styleId);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; the popup window supplies the root.
        thisView = inflater.inflate(R.layout.walletsdk_popwindow_full_screen_select, null);
        this.setContentView(thisView);
        this.initView();
    }

    public FullScreenSelectPopWindow(View parent, SubmitableView submitableView, int styleId, String barStyle) {
        super(parent.getContext());
        this.mContext = parent.getContext();
        this.parentView = parent;
        this.submitableView= submitableView;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(styleId);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The bar style only chooses the inflated layout here, while setTitleBarStyle recolours
        // the bar after creation.
        if (!StringUtils.isEmpty(barStyle) && barStyle.equals(WHITE_STYLE)) {
            thisView = inflater.inflate(R.layout.walletsdk_popwindow_full_screen_select_white_style, null);
        } else {
            thisView = inflater.inflate(R.layout.walletsdk_popwindow_full_screen_select, null);
        }
        this.setContentView(thisView);
        this.initView();
    }

    /**
     * Both layouts must contain title_bar, tv_submit_footer, tv_cancel_footer and ll_panel,
     * because this lookup is shared.
     */
    private void initView() {
        topBarView = (TopBarView) thisView.findViewById(R.id.title_bar);
        topBarView.setOnTopBarButtonClickListener(new TopBarView.TopBarButtonClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // submit is called without consulting isCanSubmit, and the window closes either
                // way.
                if(submitableView!=null)
                    submitableView.submit();
                dismiss();
            }
        });
        tv_submit_footer=thisView.findViewById(R.id.tv_submit_footer);
        tv_cancel_footer=thisView.findViewById(R.id.tv_cancel_footer);
        tv_submit_footer.setOnClickListener(this);
        tv_cancel_footer.setOnClickListener(this);
        LinearLayout ll_panel=(LinearLayout) thisView.findViewById(R.id.ll_panel);
        if(submitableView!=null)
            ll_panel.addView(submitableView.getView());
    }

    @Override
    public void dismiss() {
        if(submitableView!=null)
            submitableView.onHide();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unlike the top bar's right button, the footer submit leaves the window open.
        if (id == R.id.tv_submit_footer) {
            if(submitableView!=null)
                submitableView.submit();
        } else if (id == R.id.tv_cancel_footer) {
            dismiss();
        }

    }

    public void setFootBarVisibility(int visibility) {
        thisView.findViewById(R.id.foot_bar).setVisibility(visibility);
    }

    public void setShowSubmitButton(int visibility) {
        topBarView.setRightButtonVisibility(visibility);
    }

    public void setTitle(int res){
        topBarView.setTitleText(res);
    }

    /**
     * Swaps the hosted view in the panel. The previous view gets no onHide, and the new one gets
     * no onShow until the next show.
     */
    public void setView(SubmitableView submitableView){
        this.submitableView=submitableView;
        LinearLayout ll_panel=(LinearLayout) thisView.findViewById(R.id.ll_panel);
        ll_panel.removeAllViews();
        if(this.submitableView!=null)
            ll_panel.addView(this.submitableView.getView());
    }

    public void show() {
        // Anchored at the top centre of parentView's window with no offset. onShow runs after the
        // window is placed.
        this.showAtLocation(parentView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
        if(submitableView!=null)
            submitableView.onShow();
    }

    /**
     * Same as show() but anchored to the window of the given view.
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
        if(submitableView!=null)
            submitableView.onShow();
    }

    /**
     * WHITE_STYLE gives a white bar and anything else the titleBarBg colour. setBackground is used
     * from API 16 up, and setBackgroundDrawable below that.
     */
    public void setTitleBarStyle(String barStyle ) {
        if (!StringUtils.isEmpty(barStyle) && barStyle.equals(WHITE_STYLE)) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                topBarView.setBackground(mContext.getResources().getDrawable(R.color.white));
            }else {
                topBarView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white));
            }
        } else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                topBarView.setBackground(mContext.getResources().getDrawable(R.color.titleBarBg));
            }else {
                topBarView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.titleBarBg));
            }
        }
    }
}
