/*
 * Builds the share panel in code and shows it in a focusable PopupWindow at the bottom of a parent
 * view. The entry lists must be set before show, because show builds the rows only once; the param
 * is read afterwards, by the click listener through getParam. Each entry's tap goes through its
 * OperationClickImpWrap, which calls back into disMissWindow here.
 */
package com.lanvitor.android.sdk.pureshare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.android.sdk.pureshare.action.IShareClickListener;
import com.lanvitor.android.sdk.pureshare.api.ICannonApi;
import com.lanvitor.android.sdk.pureshare.api.IShareApi;
import com.lanvitor.android.sdk.pureshare.api.IShareApiTgc;
import com.lanvitor.android.sdk.pureshare.model.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: a window at the bottom with a row of share entries and a row of "more"
 * entries; a tap runs the entry.
 */
public class ShareCarViewContainer {
    public final Context mContext;
    public final IShareApi mShareApi;
    public final IShareApiTgc mShareApiTgc;
    public final ICannonApi mCannonApi;
    public final IShareClickListener mClickListener;
    public ShareConstructorParam mParam;
    /**
     * The setters replace these lists instead of copying them; the empty defaults let show run
     * with no entries.
     */
    public List<Operation> mShareOptions = new ArrayList<>();
    public List<Operation> mShareMoreOptions = new ArrayList<>();
    public PopupWindow mPopupWindow;

    public ShareCarViewContainer(Context context, IShareApi shareApi, IShareApiTgc shareApiTgc, ICannonApi cannonApi, IShareClickListener clickListener) {
        mContext = context;
        mShareApi = shareApi;
        mShareApiTgc = shareApiTgc;
        mCannonApi = cannonApi;
        mClickListener = clickListener;
    }

    public void setParam(ShareConstructorParam param) {
        mParam = param;
    }

    public ShareConstructorParam getParam() {
        return mParam;
    }

    public void setShareOptions(List<Operation> operations) {
        mShareOptions = operations;
    }

    public void setShareMoreOptions(List<Operation> operations) {
        mShareMoreOptions = operations;
    }

    public void show(View parent) {
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(row(mShareOptions));
        // The more row is left out when empty, but the share row is always added, even with no
        // entries.
        if (!mShareMoreOptions.isEmpty()) {
            panel.addView(row(mShareMoreOptions));
        }
        TextView cancel = entry("取消");
        cancel.setOnClickListener(v -> disMissWindow());
        panel.addView(cancel);
        // The true focusable flag lets the back key and outside touches close the window.
        mPopupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void disMissWindow() {
        // Does nothing before show has created the window or after it has closed, so both entry
        // clicks and cancel can call it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private LinearLayout row(List<Operation> operations) {
        LinearLayout row = new LinearLayout(mContext);
        for (final Operation operation : operations) {
            TextView item = entry(operation.name);
            // Only extra actions get an icon; built-in share entries show only their name.
            if (operation.extraAction != null) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, operation.extraAction.getImageResId(), 0, 0);
            }
            item.setOnClickListener(v -> operation.onClick());
            // Width 0 with weight 1 splits the row evenly, so with four entries each takes a
            // quarter.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private TextView entry(CharSequence text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        // 12dp in pixels: at density 3.0 the padding is 36px.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
