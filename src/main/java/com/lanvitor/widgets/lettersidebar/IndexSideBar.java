/*
 * Draws a vertical index strip of letters, centred against one edge, and reports the letter under
 * the finger to a listener. onMeasure sizes rows to the font's line height and sets the baseline,
 * strip edges and touch bounds. onTouchEvent maps y to a row and stores the relative touch y.
 * onDraw then uses that y to enlarge, fade and shift nearby letters into a bulge.
 */
package com.lanvitor.widgets.lettersidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class IndexSideBar extends View {


    public static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"};
    public DisplayMetrics displayMetrics;
    public int textColor;
    public float textSize;
    /**
     * 0 places the strip on the right and 1 on the left; setPosition accepts only these two
     * values.
     */
    public int position;
    public Drawable background;
    /**
     * Largest sideways shift in px, reached by a letter whose weight is 1.
     */
    public float offset;

    public String[] indexItems;//索引栏数据源
    public Context context;
    public float left;
    public float right;

    public Paint paint;
    public float paddingLeft;//padding
    public float paddingRight;
    public float baseline;//第一个字母的基线
    public float letterHeight;//每个字母的高度最大值
    public float maxLetterWidth;//单个字母的宽度最大值
    public float contentHeight;//索引栏的高度

    public RectF bounds;//包含所有item的范围
    public OnSelectIndexItemListener listener;
    /**
     * -1 means no touch is in progress, which makes every weight 0 and draws all letters flat.
     */
    public int selectedIndex = -1;
    /**
     * Touch y measured from the top of the letter column, written by getIndexAt.
     */
    public float touchY = -1;

    public IndexSideBar(Context context) {
        this(context, null);
    }

    public IndexSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bounds = new RectF();
        this.context = context;

        displayMetrics = context.getResources().getDisplayMetrics();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndexSideBar);
        //获取字母颜色
        textColor = ta.getColor(R.styleable.IndexSideBar_sidebar_text_color, context.getResources().getColor(R.color.letter_sidebar_red));//默认红色
        //获取位置，默认在右边
        position = ta.getInt(R.styleable.IndexSideBar_sidebar_position, 0);
        //获取背景
        background = ta.getDrawable(R.styleable.IndexSideBar_sidebar_background);
        //获取偏移量，默认为80dp
        offset = ta.getDimension(R.styleable.IndexSideBar_sidebar_offset, dipToPx(80));
        //释放数组
        ta.recycle();

        textSize = spToPx(14);
        indexItems = INDEX_ITEMS;
        //paddings
        paddingLeft = getPaddingLeft() + dipToPx(4);
        paddingRight = getPaddingRight() + dipToPx(4);

        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        initPaint();
    }

    /**
     * 获取某处字母的隆起的权重
     */
    public final float getItemWeight(int i) {
        if (selectedIndex == -1) return 0;
        // Weight is 1 - w²/16 for a distance of w rows from the touch, clamped at 0, so the bulge
        // reaches four rows each way. Touching the middle of row 3 gives row 3 a weight of 1, row
        // 5 a weight of 0.75 and row 7 a weight of 0.
        float d = Math.abs(touchY - (i * letterHeight + letterHeight / 2));
        float w = d / letterHeight;
        float r = Math.max(1 - w * w / 16, 0f);
        return r;
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    public final float dipToPx(int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    public final int getIndexAt(float y) {
        //换算为相对于索引栏顶部的距离
        touchY = y - (getHeight() - contentHeight) / 2;
        if (touchY < 0) return 0;
        int i = (int) (touchY / letterHeight);
        return i >= indexItems.length ? indexItems.length - 1 : i;
    }

    /**
     * 初始化paint对象
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * 设置背景Drawable
     *
     * @param drawable 背景Drawable
     */
    public void setSideBarBackground(Drawable drawable) {
        this.background = drawable;
    }

    /**
     * 设置背景颜色
     *
     * @param color 背景颜色
     */
    public void setSideBarBackgroundColor(@ColorInt int color) {
        this.background = new ColorDrawable(color);
    }

    /**
     * 设置背景资源id
     *
     * @param resId res id
     */
    public void setSideBarBackgroundResource(@DrawableRes int resId) {
        if (resId != 0) {
            this.background = ContextCompat.getDrawable(context, resId);
        }
    }

    public final float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制背景
        if (background != null) {
            background.setBounds((int) left, 0, (int) right, getHeight());
            background.draw(canvas);
        }

        //绘制索引栏
        for (int i = 0; i < indexItems.length; i++) {
            float itemBaseline = baseline + i * letterHeight;

            //根据字母的权重来增大字体尺寸
            float itemWeight = getItemWeight(i);
            // The selected row stays opaque while other rows fade by their weight, so a weight of
            // 0.75 gives alpha 63. Text grows to at most twice the base size.
            int alpha = i == selectedIndex ? 255 : (int) (255 * (1 - itemWeight));
            paint.setAlpha(alpha);
            paint.setTextSize(textSize + (textSize * itemWeight));

            // Letters sit on the column centre and are pushed toward the view's middle by offset
            // times weight: leftward on the right edge, rightward on the left edge.
            float itemCenterX = position == 1 ?
                    paddingLeft + maxLetterWidth / 2 + offset * itemWeight
                    : getWidth() - paddingRight - maxLetterWidth / 2 - offset * itemWeight;

            canvas.drawText(indexItems[i], itemCenterX, itemBaseline, paint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //测量字母的基本尺寸
        paint.setTextSize(textSize);

        // The base size is set just above because onDraw leaves the paint at the last letter's
        // enlarged size, which would skew the row height and widths.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //底线-顶线距离
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        //测量单个字母最大的高度和宽度
        letterHeight = lineHeight * 1f;
        contentHeight = letterHeight * indexItems.length;

        //测量字母的最大宽度
        for (String str : indexItems) {
            float strWidth = paint.measureText(str);
            maxLetterWidth = Math.max(maxLetterWidth, strWidth);
        }

        //计算左右边界
        left = position == 1 ? 0 : widthSize - maxLetterWidth - paddingRight - paddingLeft;
        // The strip spans the widest letter plus both paddings at the chosen edge. bounds, which
        // decides whether a down is accepted, covers that column centred vertically.
        right = position == 1 ? maxLetterWidth + paddingLeft + paddingRight + left : widthSize;

        float boundsTop = (heightSize - contentHeight) / 2;
        bounds.set(left, boundsTop, right, boundsTop + contentHeight);

        //获取背景框的宽度范围，用于绘制背景
        this.left = position == 1 ? 0 : left;
        this.right = position == 1 ? right : widthSize;

        //计算baseLine
        //先算出顶线到基线的距离
        float topToBaseLineWidth = -fontMetrics.top;
        //顶线距离
        float topLineWidth = (heightSize - contentHeight) / 2;
        // Row 0's baseline is the column top plus the font's top-to-baseline distance; onDraw adds
        // one letterHeight per row.
        baseline = topToBaseLineWidth + topLineWidth;


    }

    /**
     * 设置左右偏移量
     *
     * @param offset in dp
     */
    public void setOffset(int offset) {
        // The offset is given in dp and stored in px.
        this.offset = dipToPx(offset);
        invalidate();
    }

    /**
     * 设置字体颜色
     *
     * @param textColor 字体颜色
     */
    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        paint.setColor(textColor);
    }

    /**
     * 设置字体加粗
     */
    public void setTextBold(boolean bold) {
        this.paint.setFakeBoldText(bold);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items there are no rows, so the event goes to the default handling.
        if (indexItems.length == 0) return super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();
        // The row is worked out before the action is checked. Move, up and cancel therefore report
        // the row under the finger even outside bounds, clamped to the ends.
        selectedIndex = getIndexAt(y);

        switch (event.getAction()) {
            // Only a down inside the column claims the gesture. Returning false means the rest of
            // that gesture is not delivered to this view.
            case MotionEvent.ACTION_DOWN:
                //down触摸在包含范围内，返回true拦截事件
                if (bounds.contains(x, y)) {
                    if (listener != null)
                        listener.onSelectIndexItem(indexItems[selectedIndex]);
                    invalidate();
                    return true;
                } else {
                    selectedIndex = -1;
                    invalidate();
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                if (listener != null)
                    listener.onSelectIndexItem(indexItems[selectedIndex]);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onSelectIndexItem(indexItems[selectedIndex]);
                // The selection is cleared after the final letter is reported, so the next draw
                // shows all letters at rest.
                selectedIndex = -1;
                invalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * 不使支持任何颜色的设置
     */
    @Override
    public void setBackground(Drawable background) {
    }

    /**
     * The background setters are left empty, so the view background stays unset.
     * setSideBarBackground and its variants set the drawable instead, and onDraw paints it only
     * across the strip column.
     */
    @Override
    public void setBackgroundResource(int resid) {
    }

    @Override
    public void setBackgroundColor(int color) {
    }


    /**
     * 设置位置，左或者右,默认右
     *
     * @param position 1 为左，0 为右
     */
    public void setPosition(int position) {
        if (position == 0 || position == 1) {
            this.position = position;
        } else
            throw new IllegalArgumentException("The position must be POSITION_LEFT or POSITION_RIGHT");

        // Layout is requested because onMeasure works out the strip edges and bounds from
        // position.
        requestLayout();
    }

    /**
     * 设置索引栏中项目
     *
     * @param items items
     */
    public void setIndexItems(String[] items) {
        // The array is copied, so later edits to the caller's array leave the rows unchanged.
        // Layout is redone because the row count sets contentHeight.
        this.indexItems = Arrays.copyOf(items, items.length);
        requestLayout();
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String letter);
    }

}
