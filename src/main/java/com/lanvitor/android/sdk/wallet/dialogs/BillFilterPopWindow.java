/*
 * Shows a full-screen drop-down that filters transaction records. It holds nine option buttons
 * with codes "0" to "8", taken from two rows of TextViews. A click on an option marks it selected,
 * closes the window and passes its Option to the select listener. A click on the outer
 * window_layout only closes it. Closing through cancleWindow also notifies this class's own
 * dismiss listener.
 */
package com.lanvitor.android.sdk.wallet.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.widgets.fullScreenSelector.model.Option;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的交易记录中的筛选DropdownWindow
 */
public class BillFilterPopWindow extends PopupWindow implements View.OnClickListener {
    public Context mContext;
    public ViewGroup ll_panel;
    public View thisView;
    public OnSelectListener mOnSelectListener;
    public OnDismissListener mOnDismissListener;
    public List<TextView> tvsAll;
    public Option[] billOptions;

    public BillFilterPopWindow(Context context) {
        super(context);
        this.mContext = context;
        // The window covers the whole screen, so the transparent window_layout around the panel
        // catches taps outside the panel and turns them into closes.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.bg_transparent));
        // Because the window is not focusable, views outside it can still receive input while it
        // is shown.
        setFocusable(false);//设置是否获取点击事件，如果为true，外面的就不能点了
        setTouchable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.DropDownAnimationForPopupWindow);

        View contentView = createView();
        setContentView(contentView);
        ll_panel = (ViewGroup) contentView.findViewById(R.id.container);
        contentView.findViewById(R.id.window_layout).setOnClickListener(this);

        // The filter buttons layout is inflated into the container panel of the generic drop-down
        // layout.
        thisView = LayoutInflater.from(mContext).inflate(R.layout.walletsdk_view_bill_filter, null);
        ll_panel.addView(thisView);
        initView();
    }

    /**
     * Every child of the row must be a TextView, or the cast throws ClassCastException.
     */
    private List<TextView> getViews(LinearLayout linearLayout) {
        final List<TextView> textViews = new ArrayList<>();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            textViews.add((TextView) linearLayout.getChildAt(i));
        }
        return textViews;
    }

    private void initView() {
        final LinearLayout llAbove = (LinearLayout) thisView.findViewById(R.id.ll_above);
        final LinearLayout llBelow = (LinearLayout) thisView.findViewById(R.id.ll_below);
        // Views are ordered top row first, then bottom row, and the loop below pairs them by index
        // with the options. The two rows together must hold no more than nine views.
        List<TextView> textViews = getViews(llAbove);
        textViews.addAll(getViews(llBelow));

        tvsAll = textViews;

        final List<Option> options = new ArrayList<>();
        options.add(new Option("全部", "0"));
        options.add(new Option("成功", "1"));
        options.add(new Option("处理中", "2"));
        options.add(new Option("充值", "3"));
        options.add(new Option("支付", "4"));
        options.add(new Option("收款", "5"));
        options.add(new Option("转出", "6"));
        options.add(new Option("退款", "7"));
        options.add(new Option("佣金", "8"));

        // The tag on each view is the Option passed to onSelect, so the listener receives the
        // label and its code, for example "成功" with "1".
        billOptions = options.toArray(new Option[options.size()]);

        for (int i = 0; i < tvsAll.size(); i++) {
            tvsAll.get(i).setText(billOptions[i].getLabel());
            tvsAll.get(i).setTag(billOptions[i]);
            tvsAll.get(i).setOnClickListener(this);
        }
    }

    /**
     * Only this path calls the class's own OnDismissListener. Calling dismiss() directly closes
     * the window without notifying it.
     */
    public void cancleWindow() {
        dismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.walletsdk_view_simple_text_select_dropdown_window, null);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks on the same view are dropped.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int vId = v.getId();
        if (v.getId() == R.id.window_layout) {
            cancleWindow();
        } else {
            // The loop selects the clicked view and clears every other one, even after the match,
            // so exactly one stays highlighted. The window closes before the listener runs.
            for (TextView tv : tvsAll) {
                if (vId == tv.getId()) {
                    tv.setSelected(true);
                    cancleWindow();
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect((Option) tv.getTag());
                    }
                } else {
                    tv.setSelected(false);
                }
            }
        }
    }

    /**
     * Out-of-range positions are ignored. Other views are not cleared, so this is meant for the
     * initial state.
     */
    public void setDefaultSelect(int position) {
        if (position < tvsAll.size()) {
            tvsAll.get(position).setSelected(true);
        }
    }

    /**
     * This overloads PopupWindow's setter with this class's own interface; cancleWindow is the one
     * that calls it.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnSelectListener {
        void onSelect(Option option);
    }
}
