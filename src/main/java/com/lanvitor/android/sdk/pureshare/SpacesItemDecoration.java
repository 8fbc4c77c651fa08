/*
 * Spaces four fixed 60dp columns evenly across the screen width, less 28dp margins on both sides,
 * and optionally less the extra width of the label text. The gap is computed once in the
 * constructor and applied as a right offset to every item except the last, once there are at least
 * four items.
 */
package com.lanvitor.android.sdk.pureshare;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 右侧间距
     */
    public int mRightSpace;
    /**
     * 当前设备的宽度
     */
    public int mScreenWidth;

    public SpacesItemDecoration(Context context) {
        this(context, null);
    }

    public SpacesItemDecoration(Context context, List<String> itemsName) {
        Resources resources = context.getResources();
        int textWidth = 0;
        if (itemsName != null) {
            StringBuilder builder = new StringBuilder();
            for (String name : itemsName) {
                builder.append(name);
            }
            TextPaint textPaint = new TextPaint();
            // The 13sp label size is rounded to whole pixels before measuring.
            textPaint.setTextSize(getExtFontWidth(resources));
            String content = builder.toString();
            float textLength = textPaint.measureText(content);
            // The measured width of all names joined together, minus 60dp per item. It can be
            // negative when the labels are narrower than their columns, and a negative value
            // widens the gap.
            textWidth = Math.round(textLength - getItem60w(resources) * itemsName.size());
        }
        //  4 → 当前显示的列数
        //  28 → 左右margin都为28dp
        mScreenWidth = resources.getDisplayMetrics().widthPixels;
        // Divided by 3 because four columns leave three gaps. Example at density 3 on a 1080px
        // screen with no names: (1080 - 4×180 - 168 - 0) / 3 = 192 / 3 = 64px.
        mRightSpace = (mScreenWidth - getItem60w(resources) * 4 - getMargin28lr(resources) - textWidth) / 3;
        // Clamped so that very long labels or narrow screens never produce a negative offset that
        // would overlap items.
        if (mRightSpace < 0) {
            mRightSpace = 0;
        }
    }

    private int getMargin28lr(Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, resources.getDisplayMetrics()) * 2);
    }

    private int getExtFontWidth(Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, resources.getDisplayMetrics()));
    }

    private int getItem60w(Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = mRightSpace;
        // Despite its name, this is the index of the last adapter item, not a count of visible
        // items.
        int lastVisibleItemCount = parent.getLayoutManager().getItemCount() - 1;
        // With fewer than four items, every item, the last included, keeps the full right gap.
        if (lastVisibleItemCount < 3) {
            return;
        }
        int pos = parent.getChildLayoutPosition(view);
        if (pos == lastVisibleItemCount) {
            outRect.right = 0;
        }
    }
}
