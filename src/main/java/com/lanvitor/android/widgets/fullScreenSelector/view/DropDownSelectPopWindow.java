/*
 * Shows one SubmitableView inside a drop-down popup whose footer has submit and cancel buttons.
 * setView puts the hosted view into the content frame. The submit footer calls submit on the
 * hosted view but keeps the popup open, and both cancel buttons dismiss it. showAsDropDown resizes
 * the popup on newer platforms, shows it and then calls the view's onShow. dismiss closes the
 * popup first and then calls onHide, so each show and dismiss is paired with a matching hook on
 * the current view.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvitor.android.widgets.fullScreenSelector.R;

/**
 * A drop-down selector popup window hosting a SubmitableView.
 * 
 * 
 */
public class DropDownSelectPopWindow extends AbstractDropDownPopWindow implements View.OnClickListener {

    public View contentView;
    public FrameLayout contentContainer;
    public View submitFooter, cancelFooter;
    public View cancelButton;

    public SubmitableView currentView;

    public DropDownSelectPopWindow(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = View.inflate(context, R.layout.carselector_popwindow_dropdown_select, null);
        contentContainer = (FrameLayout) contentView.findViewById(R.id.content);
        // The View overload of PopupWindow is called here, not the deprecated SubmitableView
        // overload declared below.
        setContentView(contentView);
        findViews();
    }

    public final void findViews() {
        submitFooter = contentView.findViewById(R.id.tv_submit_footer);
        cancelFooter = contentView.findViewById(R.id.tv_cancel_footer);
        cancelButton = contentView.findViewById(R.id.tv_cancel);

        submitFooter.setOnClickListener(this);
        cancelFooter.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (currentView != null) {
            currentView.onHide();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.lanvitor.android.widgets.fullScreenSelector.R.id.tv_submit_footer) {
            if (currentView != null) {
                currentView.submit();
            }
        } else if (id == com.lanvitor.android.widgets.fullScreenSelector.R.id.tv_cancel_footer) {
            dismiss();
        } else if (id == com.lanvitor.android.widgets.fullScreenSelector.R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Switches the footer to a single cancel button: it shows the foot bar and tv_cancel, hides
     * the original footer, and swaps the outline views.
     */
    public void setCancelOnly() {
        contentView.findViewById(R.id.foot_bar).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.ll_original_footer).setVisibility(View.GONE);
        contentView.findViewById(R.id.footer_outline).setVisibility(View.GONE);
        contentView.findViewById(R.id.footer_new_outline).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
    }

    /**
     * @deprecated should call 'setView' instead
     * @param view
     */
    @Deprecated
    public void setContentView(SubmitableView view) {
        setView(view);
    }

    public void setFootBarVisibility(int visibilty) {
        contentView.findViewById(R.id.foot_bar).setVisibility(visibilty);
    }

    /**
     * Replaces whatever the frame held with the given view's layout. The argument must not be
     * null, since getView is called on it at once.
     */
    public void setView(SubmitableView view) {
        currentView = view;
        contentContainer.removeAllViews();
        contentContainer.addView(currentView.getView());
    }

    @Override
    public void showAsDropDown(View anchor) {

        // On API 24 and above, the height becomes the space from the anchor's bottom edge to the
        // bottom of the display. With a display 1920 high and an anchor ending at 400, the height
        // is 1520. Older platforms keep WRAP_CONTENT.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }

        super.showAsDropDown(anchor);

        if (currentView != null) {
            currentView.onShow();
        }
    }
}
