/*
 * Lays out its children as keyboard rows, filling each row left to right and wrapping when the
 * next slot would pass the container width or the row already holds its column count. The column
 * count comes from that row's RowBean, or is DEFAULT_COLUMN when no list is set. A row's keys
 * either split the screen width evenly or use mMaxColumnWidth, and a centered row starts with a
 * left offset. onMeasure writes each child's size into its LayoutParams and works out the total
 * height. onLayout walks the children the same way to place them, so the wrap and width rules in
 * the two loops must change together. Setters take dp values and convert them to px.
 */
package com.lanvitor.android.sdk.keyboard.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.keyboard.model.RowBean;
import com.lanvitor.android.sdk.keyboard.util.ScreenUtil;

import java.util.List;

public class CustomGridViewGroup extends ViewGroup {
    public Context mContext;
    //每列宽度
    public int mMaxColumnWidth;
    //垂直间距
    public float mVerticalSpacing = 12;
    //水平间距
    public float mHorizontalSpacing = 5;
    /**
     * Entry i sets up row i; rows past the end of the list keep the last entry's settings.
     */
    public List<RowBean> mRowConfigList;
    public int mScreenWidth;
    /**
     * Column limit per row when no row list is set.
     */
    public final int DEFAULT_COLUMN = 10;
    /**
     * Starts as a dp value, as the two spacings do, and holds px after initData; the setters also
     * take dp.
     */
    public int mChildHeight = 44;
    /**
     * onMeasure derives mMaxColumnWidth from this; only setHorizontalSpacing with a row list
     * changes it.
     */
    public int mMaxColumn = 10;

    public CustomGridViewGroup(Context context) {
        super(context);
        this.mContext = context;
        initData();
    }

    public CustomGridViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initData();
    }

    public CustomGridViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initData();
    }

    /**
     * Must run after mContext is set. Example: on a 1080 px screen at density 3, spacing is 15 px
     * and the margin is 30 px, so the column width is (1080 - 135 - 30) / 10 = 91.
     */
    private void initData() {
        mVerticalSpacing = ScreenUtil.dip2px(mContext, mVerticalSpacing);
        mHorizontalSpacing = ScreenUtil.dip2px(mContext, mHorizontalSpacing);
        mChildHeight = ScreenUtil.dip2px(mContext, mChildHeight);
        mScreenWidth = ScreenUtil.getScreenWidth(mContext);
        mMaxColumnWidth = (int) ((mScreenWidth - mHorizontalSpacing * (DEFAULT_COLUMN - 1) - ScreenUtil.dip2px(mContext, 10)) / DEFAULT_COLUMN);
    }

    public int getMinItemWidth() {
        return mMaxColumnWidth;
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineViewCount = 0; // 当前行已排列的view计数
        // 父容器的水平padding
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        //容器总宽度
        int containerWidth = r - l;
        // Without a row list, currentRowBean stays null and rows wrap at DEFAULT_COLUMN.
        RowBean currentRowBean = null;
        if (mRowConfigList != null && mRowConfigList.size() > 0) {
            currentRowBean = mRowConfigList.get(0);
        }
        //子view的宽高
        int width = mMaxColumnWidth;
        int height = mChildHeight;
        //默认直接从左侧开始布局
        int l1 = paddingLeft;
        int t1 = paddingTop;
        int rowIndex = 0;
        int childCount = this.getChildCount();
        // The wrap test uses the width of the previous child, because width is only updated for
        // the current child after the test; for the first child it uses mMaxColumnWidth.
        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            // 超出容器宽度或超出当前行的列数时换行
            if (!(l1 + width + paddingRight <= containerWidth
                    && (currentRowBean == null || currentRowBean.getColumn() > lineViewCount)
                    && (currentRowBean != null || lineViewCount < DEFAULT_COLUMN))) {
                //之前行的高度+行间距，位置下移
                t1 = (int) (t1 + (mVerticalSpacing + height));
                //行坐标 +1
                rowIndex++;
                // Past the end of the list, currentRowBean keeps the last row's config.
                if (mRowConfigList != null && mRowConfigList.size() > 0 && rowIndex < mRowConfigList.size()) {
                    //行索引也+1
                    currentRowBean = mRowConfigList.get(rowIndex);
                }
                //重新从左侧开始布局
                l1 = paddingLeft;
                //每行显示的列编号复位，重新开始计算
                lineViewCount = 1;
            } else {
                // lineViewCount counts this child within its row, so it is 1 for the first key
                // after a wrap.
                lineViewCount++;
            }
            // An evenly split row uses the screen width, not the container width: 10 columns, 15
            // px spacing and no padding on 1080 px give (1080 - 135) / 10 = 94.
            if (currentRowBean != null && !currentRowBean.isUnDevide()) {
                width = (int) ((mScreenWidth - (currentRowBean.getColumn() - 1) * mHorizontalSpacing - paddingLeft - paddingRight) / currentRowBean.getColumn());
            } else {
                width = mMaxColumnWidth;
            }
            //换行后，判断当前行是否需要居中显示
            if (currentRowBean != null && currentRowBean.isCenter() && lineViewCount == 1) {
                // The centering offset uses mMaxColumnWidth, not the evenly split width. Example:
                // 9 columns of 91 px with 15 px spacing on 1080 px leave 1080 - 819 - 120 = 141,
                // so the row starts at 70.
                int emptyWidth = mScreenWidth - mMaxColumnWidth * currentRowBean.getColumn();
                if (currentRowBean.getColumn() >= 1) {
                    emptyWidth = (int) (emptyWidth - mHorizontalSpacing * (currentRowBean.getColumn() - 1));
                }
                l1 = emptyWidth / 2;
            }
            int r1 = l1 + width;
            int b1 = t1 + height;
            view.layout(l1, t1, r1, b1);
            // The compound assignment drops the fraction of the float spacing, so the x position
            // stays an int.
            l1 += width + mHorizontalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父容器的宽
        int containerWidth = resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int lineViewCount = 0;
        // The column width is recomputed on every measure from mMaxColumn and the real padding,
        // replacing the value from initData's fixed 10 dp margin.
        mScreenWidth = ScreenUtil.getScreenWidth(mContext);
        mMaxColumnWidth = (int) ((mScreenWidth - mHorizontalSpacing * (mMaxColumn - 1) - paddingLeft - paddingRight) / mMaxColumn);
        RowBean currentRowBean = null;
        if (mRowConfigList != null && mRowConfigList.size() > 0) {
            currentRowBean = mRowConfigList.get(0);
        }
        //子view的宽高
        int width = mMaxColumnWidth;
        int height = mChildHeight;
        //默认直接从左侧开始布局
        int l1 = paddingLeft;
        int rowIndex = 0;
        int childCount = this.getChildCount();
        // width stays mMaxColumnWidth and l1 is not advanced in this loop, so wraps here come from
        // the column limits.
        for (int i = 0; i < childCount; ++i) {
            View childView = this.getChildAt(i);
            // 超出容器宽度或超出当前行的列数时换行
            if (!(l1 + width + paddingRight <= containerWidth
                    && (currentRowBean == null || currentRowBean.getColumn() > lineViewCount)
                    && (currentRowBean != null || lineViewCount < DEFAULT_COLUMN))) {
                rowIndex++;
                if (mRowConfigList != null && mRowConfigList.size() > 0 && rowIndex < mRowConfigList.size()) {
                    currentRowBean = mRowConfigList.get(rowIndex);
                }
                l1 = paddingLeft;
                //每行显示的列编号复位，重新开始计算
                lineViewCount = 1;
            } else {
                lineViewCount++;
            }
            int currentWidth = 0;
            if (currentRowBean != null && !currentRowBean.isUnDevide()) {
                currentWidth = (int) ((mScreenWidth - (currentRowBean.getColumn() - 1) * mHorizontalSpacing - paddingLeft - paddingRight) / currentRowBean.getColumn());
            } else {
                currentWidth = width;
            }
            //换行后，判断当前行是否需要居中显示
            if (currentRowBean != null && currentRowBean.isCenter() && lineViewCount == 1) {
                int emptyWidth = mScreenWidth - mMaxColumnWidth * currentRowBean.getColumn();
                if (currentRowBean.getColumn() >= 1) {
                    emptyWidth = (int) (emptyWidth - mHorizontalSpacing * (currentRowBean.getColumn() - 1));
                }
                l1 = emptyWidth / 2;
            }
            // Writing exact sizes into each child's LayoutParams lets measureChildren below
            // measure every child at its slot size; each child must already have LayoutParams.
            LayoutParams childLayoutParams = childView.getLayoutParams();
            childLayoutParams.height = height;
            childLayoutParams.width = currentWidth;
            childView.setLayoutParams(childLayoutParams);
        }
        // 计算出所有的childView的宽和高
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The height counts the rows the children fill, and at least one per RowBean. For example,
        // 4 rows with spacing 36 and item 132 give 672 plus padding.
        int rows = childCount > 0 ? rowIndex + 1 : 0;
        if (mRowConfigList != null) {
            rows = Math.max(rows, mRowConfigList.size());
        }
        // resolveSize keeps the height within what the parent's spec allows.
        setMeasuredDimension(containerWidth, resolveSize((int) (rows * mVerticalSpacing + rows * mChildHeight + paddingTop + paddingBottom), heightMeasureSpec));
    }

    /**
     * With a row list, mMaxColumn becomes the largest column count. Example: a largest count of 7
     * with 15 px spacing and a 30 px margin on 1080 px gives (1080 - 90 - 30) / 7 = 137.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = ScreenUtil.dip2px(mContext, horizontalSpacing);
        if (mRowConfigList == null) {
            mMaxColumnWidth = (int) ((mScreenWidth - mHorizontalSpacing * (mMaxColumn - 1) - ScreenUtil.dip2px(mContext, 10)) / mMaxColumn);
        } else {
            int max = 0;
            for (RowBean rowBean : mRowConfigList) {
                if (max < rowBean.getColumn()) {
                    max = rowBean.getColumn();
                }
            }
            mMaxColumn = max;
            mMaxColumnWidth = (int) ((mScreenWidth - mHorizontalSpacing * (max - 1) - ScreenUtil.dip2px(mContext, 10)) / max);
        }
    }

    /**
     * Takes dp and converts it to px; it only has effect on the next measure and layout, because
     * no relayout is requested here.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = ScreenUtil.dip2px(mContext, verticalSpacing);
    }

    /**
     * Takes dp and converts it to px; like the spacing, it only has effect on the next measure.
     */
    public void setItemHeight(int itemHeight) {
        mChildHeight = ScreenUtil.dip2px(mContext, itemHeight);
    }

    /**
     * A null list throws in the loop. The column width changes only when the largest column count
     * is above 0 and differs from DEFAULT_COLUMN, and mMaxColumn is not changed here.
     */
    public void setRowConfigList(List<RowBean> rowConfigList) {
        mRowConfigList = rowConfigList;
        int max = 0;
        for (RowBean rowBean : rowConfigList) {
            if (rowBean.getColumn() > max)
                max = rowBean.getColumn();
        }
        if (max > 0 && max != DEFAULT_COLUMN) {
            //需要重新更新宽度
            mMaxColumnWidth = (int) ((mScreenWidth - mHorizontalSpacing * (max - 1) - ScreenUtil.dip2px(mContext, 10)) / max);
        }
    }
}
