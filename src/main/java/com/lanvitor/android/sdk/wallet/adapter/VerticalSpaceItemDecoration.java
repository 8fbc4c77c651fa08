/*
 * Adds space pixels above every RecyclerView item except the one at adapter position 0, so there
 * are gaps between items but none above the first.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 子项纵向间隔
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public VerticalSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view) != 0) {
            outRect.top = space;
        }
    }
}
