/*
 * Draws a row of up to three equal-width text tabs with a rounded indicator line under the
 * selected one, and animates the line between tabs. init builds the tab views and the animator. A
 * tab click runs the animator from the old tab's left edge to the new tab's left edge. Each
 * animated value goes into mCurrentScroll and triggers onDraw, which compares it with the old
 * tab's position to size and place the line. onSwitched moves the selection from outside without
 * animation.
 */
package com.lanvitor.android.jarvis.webview.navigation.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.lanvitor.android.jarvis.webview.navigation.parser.model.NavigationConfig.CenterMode.Option;
import com.lanvitor.android.jarvis.webview.navigation.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿ViewPager滑动的指示器
 */
public class LineTabLayout extends LinearLayout implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * 每个视图的Id都是 BASE_ID + position
     */
    public final static int BASE_ID = 0xFFFF00;
    public final static int DURATION_TIME = 300;

    /**
     * 底部指示器的颜色
     */
    public final static int FOOTER_COLOR = 0xFFFFC445;
    /**
     * 选中Item中字体的颜色
     */
    public final static int ITEM_TEXT_COLOR_SELECT = 0xFFFFC445;
    /**
     * 未被选中Item中字体的颜色
     */
    public final static int ITEM_TEXT_COLOR_NORMAL = 0xFF999999;

    public int mItemCount = 0;
    /**
     * Left edge, in pixels, that the line is tracking; set by the animator, by onSwitched and by
     * the first layout.
     */
    public int mCurrentScroll = 0;
    /**
     * Signed distance of the last click move, old tab left minus new tab left, so it is negative
     * when moving right; onDraw compares half its size with the progress to decide which end of
     * the line moves.
     */
    public int mTotalScroll = 0;
    public int mSelectedTab = 0;
    /**
     * Tab the line moves away from; onDraw measures progress from this tab's left edge.
     */
    public int mOldSelectedTab = 0;
    public int mFootLineColor;
    public float mTextSizeNormal;
    public float mTextSizeSelected;
    public float mFooterLineHeight;
    public int mTextColorSelected;
    public int mTextColorNormal;
    /**
     * Set by a click so the next onDraw draws no line; the animator's updates draw the frames
     * after it.
     */
    public boolean isNewClick;

    public float mItemLineWidth;
    public int linePaddingBottom;

    public RectF drawLineRect;

    public Paint mPaintFooterLine;

    public boolean isCaterpillar;

    public boolean isRoundRectangleLine;

    /**
     * TEXT_CENTER or LINE_CENTER; read only when a tab is added.
     */
    public int textCenterFlag;

    public List<Option> mTitles;

    /**
     * Created by init, and onClick starts it, so tabs animate only after init has run.
     */
    public ValueAnimator valueAnimatorLeft;

    public OnIndiacatorClickListener mOnIndicatorClickListener;

    public LineTabLayout(Context context) {
        this(context, null);
    }

    public LineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        mFootLineColor = FOOTER_COLOR;
        mTextSizeNormal = ScreenUtil.dp2px(mTextSizeNormal);
        mTextSizeSelected = ScreenUtil.dp2px(mTextSizeNormal);
        mFooterLineHeight = ScreenUtil.dp2px(3.0F);
        mTextColorSelected = ITEM_TEXT_COLOR_SELECT;
        mTextColorNormal = ITEM_TEXT_COLOR_NORMAL;

        isCaterpillar = true;
        isRoundRectangleLine = true;
        mItemLineWidth = ScreenUtil.dp2px(24.0F);
        linePaddingBottom = 0; //默认没有底部padding
        textCenterFlag = TEXT_CENTER; //默认文字居中
        setWillNotDraw(false);
        initDraw();
    }

    private void initDraw() {
        mPaintFooterLine = new Paint();
        mPaintFooterLine.setAntiAlias(true);
        mPaintFooterLine.setStyle(Paint.Style.FILL);
        drawLineRect = new RectF(0, 0, 0, 0);
    }


    public int getTitleCount() {
        return mTitles != null ? mTitles.size() : 0;
    }

    /**
     * 初始化展示数据逻辑
     *
     * @param index  选择的index
     * @param titles 选择的数据源
     */
    public void init(int index, List<Option> titles) {

        removeAllViews();

        mTitles = new ArrayList<>();

        //防止选择的数据超过三项
        for (int i = 0; i < titles.size(); i++) {
            mTitles.add(titles.get(i));
            // Stops after MAX_TAB_COUNT items, so five titles give mItemCount 3.
            if (i + 1 == MAX_TAB_COUNT) {
                break;
            }
        }

        mItemCount = mTitles.size();
        // A weight sum equal to the count, with each tab weighted 1 in add, gives every tab width
        // / count.
        setWeightSum(mItemCount);

        // An index past the end selects the last tab, or 0 when there are no titles; e.g. index 5
        // with 3 tabs selects 2.
        if (index >= mItemCount) {
            mSelectedTab = mItemCount > 0 ? mItemCount - 1 : 0;
        } else {
            mSelectedTab = index;
        }

        // Matching the selected tab makes the next draw measure its offset from the selected tab.
        mOldSelectedTab = mSelectedTab;
        for (int i = 0; i < mItemCount; i++) {
            Option option = titles.get(i);
            add(option.getText(), i);
        }

        valueAnimatorLeft = new ValueAnimator();
        valueAnimatorLeft.setDuration(DURATION_TIME);
        valueAnimatorLeft.addUpdateListener(this);
        valueAnimatorLeft.setInterpolator(new DecelerateInterpolator());

        invalidate();
        requestLayout();
    }

    /**
     * setCurrentTab ignores out-of-range positions, hence the second check. Setting mCurrentScroll
     * to the new tab's left and mOldSelectedTab to the same tab makes the offset in onDraw zero,
     * so the line is drawn at rest under the new tab.
     */
    public synchronized void onSwitched(int position) {
        if (mSelectedTab == position)
            return;
        setCurrentTab(position);
        if (mSelectedTab == position) {
            mCurrentScroll = getWidth() / mItemCount * mSelectedTab;
            mOldSelectedTab = mSelectedTab;
            invalidate();
        }
    }

    /**
     * The view id encodes the position for onClick, and tabs must be added in position order so
     * getChildAt(position) in setCurrentTab finds the right one.
     */
    public void add(String text, int index) {
        final TextView tab = new TextView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(params);

        // Padding is applied only here, so later changes to textCenterFlag or linePaddingBottom do
        // not re-pad existing tabs.
        if (textCenterFlag == LINE_CENTER) {
            //显示的文字在线的中心
            tab.setPadding(0, 0, 0, linePaddingBottom);
        }

        tab.setText(text);

        boolean selected = index == mSelectedTab;

        tab.setSelected(selected);
        setTabTextSize(tab, selected);

        tab.setId(BASE_ID + index);
        tab.setOnClickListener(this);

        addView(tab);

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isNewClick) {
            isNewClick = false;
            return;
        }

        //没有tab时无法计算宽度
        if (mItemCount == 0) {
            return;
        }

        int itemWidth = getWidth() / mItemCount;
        // Progress away from the old tab's left edge: positive when moving right, negative when
        // moving left, zero at rest.
        float indexDiffOffset = Math.abs(mCurrentScroll) - Math.abs(mOldSelectedTab * itemWidth);
        int margin = 0;

        //设置线的宽度（动态，每个按钮的宽度）
        if (mItemLineWidth > itemWidth) {
            // This overwrites the field, so the cap stays even if the view grows later.
            mItemLineWidth = itemWidth;
        }

        //计算线的偏移量
        float lineTextMarginLeftDiffValue = itemWidth - mItemLineWidth;
        // Centres the line in its tab; e.g. itemWidth 300 and line width 72 give margins 114 and
        // 186.
        float lineTextMarginLeft = lineTextMarginLeftDiffValue / 2;
        float lineTextMarginRight = itemWidth - lineTextMarginLeft;

        //具备滚动条效果：滚动条从Start向左右移动时的状态判断逻辑
        boolean isMid = false;

        //超过一个tab的一半了，从左边切换到了右边
        if (Math.abs(indexDiffOffset) > Math.abs(mTotalScroll) / 2) {
            isMid = true;
        }

        mPaintFooterLine.setColor(mFootLineColor);

        float startLeft = margin, endRight = margin;
        // Example with 3 tabs of 300px and a 72px line, moving from tab 0 to 2 (mTotalScroll
        // -600). At scroll 200 the offset is 200, not past 300, so the left end stays at 114 and
        // the right end grows to 186+400=586. At 400 the left end becomes 600+114+(-600+400)*2=314
        // and the right end sits at 786. At 600 the line runs from 714 to 786.
        if (isCaterpillar) {
            if (indexDiffOffset > 0) {
                if (isMid) {
                    startLeft = mSelectedTab * itemWidth + lineTextMarginLeft + (mTotalScroll + indexDiffOffset) * 2;
                    endRight = mSelectedTab * itemWidth + lineTextMarginRight + margin;
                } else {
                    startLeft = mOldSelectedTab * itemWidth + lineTextMarginLeft + margin;
                    endRight = mOldSelectedTab * itemWidth + lineTextMarginRight + indexDiffOffset * 2 + margin;
                }
            } else if (indexDiffOffset < 0) {
                // A leftward move mirrors this: before halfway the left end extends by twice the
                // offset, and after it the right end closes in on the target.
                if (isMid) {
                    startLeft = mSelectedTab * itemWidth + lineTextMarginLeft + margin;
                    endRight = mSelectedTab * itemWidth + lineTextMarginRight + (mTotalScroll + indexDiffOffset) * 2 + margin;
                } else {
                    startLeft = mOldSelectedTab * itemWidth + lineTextMarginLeft + indexDiffOffset * 2 + margin;
                    endRight = mOldSelectedTab * itemWidth + lineTextMarginRight + margin;
                }
            } else {
                // At rest the line sits under the selected tab.
                startLeft = mSelectedTab * itemWidth + lineTextMarginLeft + margin;
                endRight = mSelectedTab * itemWidth + lineTextMarginRight + margin;
            }
        } else {
            // Without caterpillar mode the whole line slides by the offset and keeps its width.
            if (indexDiffOffset != 0) {
                startLeft = mOldSelectedTab * itemWidth + lineTextMarginLeft + indexDiffOffset + margin;
                endRight = mOldSelectedTab * itemWidth + lineTextMarginRight + indexDiffOffset + margin;
            } else {
                startLeft = mSelectedTab * itemWidth + lineTextMarginLeft + margin;
                endRight = mSelectedTab * itemWidth + lineTextMarginRight + margin;
            }
        }

        // draw line
        final float lineHeight = mFooterLineHeight;
        final float bottom = getHeight() - linePaddingBottom;
        final float top = bottom - lineHeight;
        drawLineRect.left = startLeft;
        drawLineRect.right = endRight;
        drawLineRect.bottom = bottom;
        drawLineRect.top = top;

        float rX = 0;
        float rY = 0;

        if (isRoundRectangleLine) {
            // A radius of half the height gives fully rounded ends.
            rX = lineHeight / 2;
            rY = lineHeight / 2;
        }

        canvas.drawRoundRect(drawLineRect, rX, rY, mPaintFooterLine);
    }

    /**
     * The Integer cast holds because onClick sets the values with setIntValues.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        //滑动距离
        int left = (Integer) valueAnimatorLeft.getAnimatedValue();
        onScrolled(left);
    }

    private void onScrolled(int scroll) {
        mCurrentScroll = scroll;
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // mCurrentScroll判断想对应的View已经加载完了
        if (mCurrentScroll == 0 && mSelectedTab != 0) {
            // On the first layout with a non-zero selection, this puts the scroll at the selected
            // tab's left edge. That matches mOldSelectedTab from init, so the line is drawn at
            // rest there.
            mCurrentScroll = getWidth() * mSelectedTab / mItemCount;
        }
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared here.
     */
    public void setIndicatorListener(OnIndiacatorClickListener listener) {
        if (listener != null)
            this.mOnIndicatorClickListener = listener;
    }

    public interface OnIndiacatorClickListener {
        void onClick(int position);
    }

    @Override
    public void onClick(View v) {
        // Recovers the position from the id set in add.
        int position = v.getId() - BASE_ID;

        isNewClick = true;
        View oldView = findViewById(mSelectedTab + BASE_ID);

        if (mSelectedTab == position)   //相同点击过滤
            return;

        if (mOnIndicatorClickListener != null) {
            // The listener hears of the new position before the selection changes and the
            // animation starts.
            mOnIndicatorClickListener.onClick(position);
        }

        //更新滚动参数
        valueAnimatorLeft.setIntValues(oldView.getLeft(), v.getLeft());
        // e.g. moving from tab 0 at left 0 to tab 2 at left 600 gives -600.
        mTotalScroll = oldView.getLeft() - v.getLeft();

        //启动滚动
        setCurrentTab(position);
        valueAnimatorLeft.start();

    }

    /**
     * Moves the selected state and text style from the current tab to newTab and records the
     * previous tab in mOldSelectedTab; positions outside 0..count-1 are ignored. It does not move
     * the line; onClick and onSwitched do that.
     */
    public synchronized void setCurrentTab(final int newTab) {

        if (newTab < 0 || newTab >= getTitleCount())
            return;


        View tabView = getChildAt(mSelectedTab);
        if (tabView != null) {
            tabView.setSelected(false);
            setTabTextSize(tabView, false);
        }

        mOldSelectedTab = mSelectedTab;
        mSelectedTab = newTab;

        tabView = getChildAt(mSelectedTab);
        if (tabView != null) {
            setTabTextSize(tabView, true);
            tabView.setSelected(true);
        }
    }

    /**
     * Sizes are already in pixels, converted from dp by the setters.
     */
    private void setTabTextSize(View view, boolean isSelected) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    isSelected ? mTextSizeSelected : mTextSizeNormal);
            textView.setTextColor(isSelected ? mTextColorSelected : mTextColorNormal);
        }
    }

    /**
     * Reapplies colour and size to each tab from its selected state, so the style setters also
     * reach existing tabs.
     */
    private void updateItemText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                boolean isSelected = textView.isSelected();
                if (isSelected) {
                    textView.setTextColor(mTextColorSelected);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeSelected);
                } else {
                    textView.setTextColor(mTextColorNormal);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeNormal);
                }
            }
        }
    }

    public void setFootLineColor(@ColorInt int color) {
        mFootLineColor = color;
        invalidate();
    }

    /**
     * 单位：dp
     *
     * @param normalTextSize 正常未被选中的字体的大小
     */
    public void setTextSizeNormal(float normalTextSize) {
        this.mTextSizeNormal = ScreenUtil.dp2px(normalTextSize);
        updateItemText();
    }

    public void setRoundRectangleLine(boolean value) {
        this.isRoundRectangleLine = value;
    }

    /**
     * 单位：dp
     *
     * @param selectTextSize 选择被选中的字体的大小
     */
    public void setTextSizeSelected(float selectTextSize) {
        this.mTextSizeSelected = ScreenUtil.dp2px(selectTextSize);
        updateItemText();
    }

    public void setFooterLineHeight(int lineHeight) {
        mFooterLineHeight = ScreenUtil.dp2px(lineHeight);
        invalidate();
    }

    public void setTextColorSelected(@ColorInt int color) {
        mTextColorSelected = color;
        updateItemText();
    }

    public void setTextColorNormal(@ColorInt int color) {
        mTextColorNormal = color;
        updateItemText();
    }

    public void setCaterpillar(boolean value) {
        isCaterpillar = value;
        invalidate();
    }

    public void setLinePaddingBottom(int linePaddingBottom) {
        this.linePaddingBottom = linePaddingBottom;
        invalidate();
    }


    public void setTextCenterFlag(int textCenterFlag) {
        this.textCenterFlag = textCenterFlag;
        invalidate();
    }

    /**
     * Takes dp; onDraw still caps the result at one tab's width.
     */
    public void setItemLineWidth(int lineWidth) {
        this.mItemLineWidth = ScreenUtil.dp2px(lineWidth);
        invalidate();
    }

    //文字在上面
    public static final int TEXT_CENTER = 0;

    //文字沿着底部下方
    public static final int LINE_CENTER = 1;

    //最大展示tab的个数
    public static final int MAX_TAB_COUNT = 3;

}
