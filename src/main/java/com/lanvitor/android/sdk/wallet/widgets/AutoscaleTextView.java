/*
 * A TextView that shrinks its text size so its widest line fits the available width, searching
 * between a minimum and a maximum pixel size. onMeasure reports a width derived from that fit. The
 * text is fitted again when the width changes or the text is edited. mTestPaint is a scratch copy
 * of the view's paint used only for trial measurements, so the real size changes only through the
 * final setTextSize.
 */
package com.lanvitor.android.sdk.wallet.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;

public class AutoscaleTextView extends TextView {

    /**
     * Defaults are in sp; the constructor converts them to pixels before reading any XML
     * overrides.
     */
    public int minTextSize = 10;
    public int maxTextSize = 18;

    public Paint mTestPaint;

    public AutoscaleTextView(Context context) {
        this(context, null);
    }

    public AutoscaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoscaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                minTextSize, getResources().getDisplayMetrics());
        maxTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                maxTextSize, getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoscaleTextView);
        minTextSize = a.getDimensionPixelSize(R.styleable.AutoscaleTextView_minTextSize, minTextSize);
        maxTextSize = a.getDimensionPixelSize(R.styleable.AutoscaleTextView_maxTextSize, maxTextSize);

        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
        // A text size from the layout or style becomes the ceiling whenever it exceeds the
        // minimum, overriding maxTextSize; e.g. a 24px text size with a minimum of 10px gives a
        // maximum of 24px.
        int textSize = (int) this.getTextSize();
        if (textSize > minTextSize) {
            maxTextSize = textSize;
        }

        a.recycle();
    }

    /**
     * EXACTLY reports the spec size unchanged. Any other mode reports the fitted text width, which
     * AT_MOST then clamps to the spec size. Under UNSPECIFIED the spec size is still passed as the
     * limit, so a size of 0 yields width 0.
     */
    private int getMeasureWidth(int widthMeasureSpec) {

        int measureMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int width = maxWidth;
        if (measureMode == MeasureSpec.EXACTLY) {
            width = maxWidth;
        } else {
            width = refitText(getText().toString(), maxWidth);
            if (measureMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, maxWidth);
            }
        }
        return width;
    }

    /**
     * Applies the lower bound as the view's text size. Returns the text width at the upper bound
     * plus horizontal padding, capped at textWidth. A width of zero or less returns 0 and leaves
     * the size untouched.
     */
    private int refitText(String text, int textWidth) {

        if (textWidth <= 0)
            return 0;
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        final float threshold = 0.2f;
        float hi = maxTextSize;
        float lo = minTextSize;

        // 取出最长的一行 测量字体大小
        mTestPaint.set(this.getPaint());
        // For multi-line text only the widest non-empty line, measured at the current paint size,
        // takes part in the search.
        String[] lines = text.split("\n");
        if (lines.length != 1) {
            float max = 0;
            for (String s : lines) {
                if (s == null || s.length() <= 0)
                    continue;
                float width = mTestPaint.measureText(s);
                if (width > max) {
                    max = width;
                    text = s;
                }
            }
        }

        // Example: min 10, max 18 tries 14 first; if 14 is at least targetWidth then hi becomes
        // 14, otherwise lo does. The 8px range halves six times before falling to 0.2px or below.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            mTestPaint.setTextSize(size);
            if (mTestPaint.measureText(text) >= targetWidth) {
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }
        // lo is the largest tried size that measured narrower than targetWidth, or the minimum if
        // every tried size was too wide.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        // size确保不超过targetWidth
        mTestPaint.setTextSize(hi);
        int width = (int) (mTestPaint.measureText(text) + this.getPaddingLeft() + this.getPaddingRight());

        return width <= textWidth ? width : textWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TextView measures first so its computed height is kept; only the width is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int textHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasureWidth(widthMeasureSpec), textHeight);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldwidth, int oldHeight) {
        // Height-only changes keep the current text size.
        if (width != oldwidth) {
            String text = getText().toString();
            refitText(text, width);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Before the first layout getWidth() is 0, so refitText returns early and the size stays
        // as it was.
        refitText(text.toString(), this.getWidth());
    }
}
