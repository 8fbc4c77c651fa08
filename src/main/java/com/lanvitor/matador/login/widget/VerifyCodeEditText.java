/*
 * Draws a numeric code entry as a row of codeLength underlined slots over an EditText whose own
 * background and caret are hidden. The constructor converts fixed sizes from dp, builds the paints
 * and starts a self-repeating 500 ms task that toggles blinkOn and repaints the cursor area.
 * onSizeChanged derives the gap between slots and the underline position from the view size.
 * onDraw then uses these values to centre each typed digit in its slot and to highlight the first
 * empty slot with a blinking cursor. It also reports completion changes to stateListener.
 */
package com.lanvitor.matador.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框，封装EditText
 */
public class VerifyCodeEditText extends AppCompatEditText {

    public Paint textPaint;   //字体画笔
    public int textBaseline;  //字体基准线
    public float textHeight;
    public Paint linePaint;   //线画笔
    public Paint activeLinePaint;  //已激活/选中的单个验证码框画笔

    public int strokeWidth;   //线宽度

    /**
     * These ARGB values are copied into the paints in the constructor, so changing the fields
     * afterwards does not change drawing.
     */
    public int normalLineColor = 0xFFD7D7DB;
    public int activeLineColor = 0xFFFF1C24;
    public int cursorColor = 0xFFFF1C24;

    public RectF boxRect;     //单个验证码框矩阵
    public int boxSize;       //单个验证码框大小
    public int gap;           //验证码输入框间距
    /**
     * Also used as the LengthFilter limit, so typed text cannot exceed the slot count; changing it
     * after construction leaves the filter at the old length.
     */
    public int codeLength = 6;//验证码长度
    /**
     * Records whether onComplete has been reported, so onDraw fires each callback once per
     * transition rather than on every redraw.
     */
    public boolean completed = false;

    public Paint cursorPaint;   //光标画笔
    public RectF cursorRect;//光标矩阵
    public boolean blinkOn = true;           // 控制光标的显示和隐藏
    public int cursorRadius;                 //光标圆角
    public int cursorWidth;                  //光标宽度
    public int cursorHeight;                 //光标高度
    public int underlineY;                   //下划线的纵坐标


    /**
     * Converts dp to pixels, rounding to nearest for positive values: at density 3.0, 2 dp gives
     * 2*3+0.5=6.5, truncated to 6.
     */
    public final int dp2px(Context context, float dipValue) {
        float m = (context.getResources().getDisplayMetrics()).density;
        return (int) (dipValue * m + 0.5F);
    }

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle); //使用系统自带editText的主题
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackground(null);           // 去除原生的横线
        setCursorVisible(false);       // 去除长按选中的光标操作
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});   //设置输入字符的长度

        //宽高、间距、线宽等尺寸定义
        strokeWidth = dp2px(getContext(), 2f);
        boxSize = dp2px(getContext(), 40);
        int gapSize = dp2px(getContext(), 2f);
        cursorRadius = dp2px(getContext(), 1f);
        cursorWidth = dp2px(getContext(), 2f);
        cursorHeight = dp2px(getContext(), 24f);

        //文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(getCurrentTextColor());  //获取父类的TextView数值
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.LEFT);   //设置文字左对齐


        Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        textPaint.setTypeface(boldTypeface);

        // 获取字体高度
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // textHeight spans ascent to descent, and textBaseline is the baseline's offset from the
        // top of that band; onDraw adds it to the band's top edge.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent); //向上取证,验证码水平垂直居中的高度
        textBaseline = (int) (textHeight - fm.descent); //指文字水平垂直居中

        //单个验证码边框画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(normalLineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        // 单个验证码激活边框画笔
        activeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeLinePaint.setColor(activeLineColor);
        activeLinePaint.setStrokeWidth(strokeWidth);
        activeLinePaint.setStyle(Paint.Style.STROKE);


        // 输入字符串时的光标画笔
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(cursorWidth);

        boxRect = new RectF();
        cursorRect = new RectF();

        setLongClickable(false);
        // 切换光标状态
        postDelayed(new Runnable() {
            // Each run invalidates only the cursor rectangle from the latest draw, flips blinkOn
            // and reschedules itself, so the cursor alternates between shown and hidden every 500
            // ms.
            @Override
            public void run() {
                // 重绘光标
                invalidate((int) cursorRect.left,
                        (int) cursorRect.top,
                        (int) cursorRect.right,
                        (int) cursorRect.bottom);
                blinkOn = !blinkOn;
                postDelayed(this, 500);
            }
        }, 500);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = String.valueOf(getText()); //验证码文字
        int number = text.length(); //验证码长度
        // onComplete runs once each time the code becomes full. onUnComplete runs
        // only if a listener is set. With no listener, completed stays as it was.
        if (number == codeLength && !completed && stateListener != null) {   //当输入完成时调用完成的监听
            completed = true;
            stateListener.onComplete(this);
        } else if (number != codeLength && completed) {
            if (stateListener != null) {
                completed = false;
                stateListener.onUnComplete(this);
            }
        }
        // Each digit is centred in its slot: with strokeWidth 6, boxSize 120, gap 14 and a glyph
        // 30 px wide, digit 1 starts at 3+1*134+60-15=182.
        for (int index = 0; index < number; index++) {
            char item = text.charAt(index);
            float textWidth = textPaint.measureText(String.valueOf(item));
            int textStartX = (int) (strokeWidth / 2f + index * (gap + boxSize) + boxSize / 2f - textWidth / 2f);
            // The cast applies to the difference before the integer division, and adding the
            // baseline offset centres the text band vertically in the view.
            int textStartY = (int) (getHeight() - textHeight) / 2 + textBaseline;
            canvas.drawText(String.valueOf(item), textStartX, textStartY, textPaint);
        }

        for (int box = 0; box < codeLength; box++) {
            int left = strokeWidth / 2 + box * (gap + boxSize);
            boxRect.left = left;
            boxRect.top = strokeWidth / 2;
            boxRect.right = left + boxSize;
            // The underline is drawn along boxRect.bottom; underlineY stays 0 until onSizeChanged
            // has run with a positive size.
            boxRect.bottom = strokeWidth / 2 + underlineY;

            Paint underlinePaint;
            // The slot at index number is the first empty one; once all codeLength digits are
            // entered no slot matches, so no underline is highlighted and no cursor is drawn.
            if (box == number) {
                underlinePaint = activeLinePaint;
            } else {
                underlinePaint = linePaint;
            }
            canvas.drawLine(boxRect.left, boxRect.bottom, boxRect.right, boxRect.bottom, underlinePaint);
            if (box == number) {
                cursorRect.left = left + boxSize / 2 - cursorWidth / 2;
                cursorRect.top = (getHeight() - cursorHeight) / 2;
                cursorRect.right = cursorRect.left + cursorWidth;
                cursorRect.bottom = cursorRect.top + cursorHeight;
                if (blinkOn) {
                    canvas.drawRoundRect(cursorRect, cursorRadius, cursorRadius, cursorPaint);
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {  //若光标选中则重新调整于文字末尾
        // Moving the selection to the end means typing and deleting always act on the last digit,
        // so slots fill strictly left to right.
        super.onSelectionChanged(selStart, selEnd);
        setSelection(length());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {    //计算线的长度，居中等
        // Zero sizes are ignored, so gap and underlineY keep earlier values. Example: width 800,
        // strokeWidth 6, boxSize 120 and six slots give (800-6-720)/5=14 px between slots.
        if (w > 0 && h > 0) {
            gap = (w - strokeWidth - boxSize * codeLength) / (codeLength - 1);
            underlineY = h - strokeWidth;
        }
    }

    /**
     * While this is null, onDraw neither reports nor updates the completed flag.
     */
    public OnStateChangeListener stateListener;  //监听回调

    public void setOnStateChangeListener(OnStateChangeListener listener) {  //自定义监听器，设置完成输入后的回调监听
        this.stateListener = listener;
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return stateListener;
    }

    /**
     * 输入状态的回调（完成/未完成）
     */
    public interface OnStateChangeListener {
        void onComplete(View v);

        void onUnComplete(View v);
    }
}
