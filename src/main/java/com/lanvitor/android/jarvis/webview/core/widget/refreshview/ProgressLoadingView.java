/*
 * Draws a small rounded arc with a grey gradient that grows, holds and shrinks while it turns. A
 * repeating ValueAnimator counts from 0 to 720 every 2.5 seconds. Its listener maps each value to
 * a start angle and a sweep, then redraws, and onDraw paints the arc with those two angles.
 * startAnimator attaches the listener and stopAnimator removes it, also returning the arc to its
 * resting -30 degree start and 300 degree sweep.
 */
package com.lanvitor.android.jarvis.webview.core.widget.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanvitor.android.jarvis.webview.util.LogUtil;

/**
 * 进度条加载view
 */
public class ProgressLoadingView extends View {
    public static final int DEFAULT_START_COLOR = Color.parseColor("#bfbfbf"); //默认起始颜色
    public static final int DEFAULT_END_COLOR = Color.parseColor("#cdcdcd"); //默认终端颜色
    public int startColor = DEFAULT_START_COLOR; //起始颜色
    public int endColor = DEFAULT_END_COLOR; //终端颜色
    /**
     * Field initializers run after the View constructor, so getResources() in dp2px already works.
     * These sizes are set before initPaint and arcBounds read them.
     */
    public int strokeWidth = dp2px(2); //画笔宽度
    public int arcRadius = dp2px(6); //弧圆形半径
    public int startAngle = -30; //开始角度
    public int sweepAngle = 300; //圆弧弯过角度
    public Paint paint; //画笔
    public RectF arcBounds; //圆弧边界
    public ValueAnimator animator; //动画
    public ValueAnimator.AnimatorUpdateListener updateListener;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public ProgressLoadingView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context Context
     * @param attrs Attrs
     */
    public ProgressLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param context  Context
     * @param attrs    Attrs
     * @param defStyle 默认样式
     */
    public ProgressLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        initAnimator();
        // Inset by half the stroke so the stroke, which is centred on the arc, stays inside the
        // measured box; e.g. at density 1, stroke 2 and radius 6 give bounds 1 to 13 inside a 14
        // px square.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, arcRadius * 2 + strokeWidth / 2, arcRadius * 2 + strokeWidth / 2);
    }

    /**
     * dp转px
     *
     * @param dp dp值
     * @return px值
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void initAnimator() {
        animator = new ValueAnimator();
        animator = ValueAnimator.ofInt(0, 720);
        // -1 is ValueAnimator.INFINITE, so the cycle repeats until end() is called.
        animator.setRepeatCount(-1);
        animator.setDuration(2500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator());
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The start angle turns with the value. The -90 offset starts it at the top, since
                // canvas angles run clockwise from three o'clock.
                setStartAngle(ProgressLoadingView.this, value - 90);
                // The sweep grows with the value from a 5 degree minimum up to 299, holds at 300
                // for values 300 to 419, then shrinks as 720 minus the value; e.g. a value of 600
                // gives 120.
                if (value < 300) {
                    if (value < 5) {
                        setSweepAngle(ProgressLoadingView.this, 5);
                    } else {
                        setSweepAngle(ProgressLoadingView.this, value);
                    }
                } else if (value >= 300 && value < 420) {
                    setSweepAngle(ProgressLoadingView.this, 300);
                } else if (value >= 420) {
                    // Near the end of the cycle, once the sweep is 5 or less it is held at 5, so
                    // the arc never disappears.
                    if (getSweepAngle(ProgressLoadingView.this) > 5) {
                        setSweepAngle(ProgressLoadingView.this, 720 - value);
                    } else {
                        setSweepAngle(ProgressLoadingView.this, 5);
                    }
                }
                LogUtil.instance().d("loading", "start:" + getStartAngle(ProgressLoadingView.this) + " value:" + value);
                invalidate();
            }
        };
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //渐变色
        Shader shader = new LinearGradient(0, 0, arcRadius * 2, arcRadius * 2, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Padding is applied by shifting the canvas, because arcBounds is built without it.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored. EXACTLY fixes the size to the arc plus stroke plus
        // padding, e.g. 14 px per side at density 1 with no padding.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(getPaddingLeft() + strokeWidth + arcRadius * 2 + getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getPaddingTop() + strokeWidth + arcRadius * 2 + getPaddingBottom(), MeasureSpec.EXACTLY)
        );
    }

    /**
     * 开始动画
     */
    public void startAnimator() {
        // The arc stays still until this listener is added, and stopAnimator removes it again.
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    /**
     * 结束动画
     */
    public void stopAnimator() {
        // Angles are reset and listeners removed before end(), so the final animated value that
        // end() delivers cannot overwrite the resting shape.
        sweepAngle = 300;
        startAngle = -30;
        invalidate();
        animator.removeAllUpdateListeners();
        animator.end();
    }

    public static int getStartAngle(ProgressLoadingView view) {
        return view.startAngle;
    }

    public static int setStartAngle(ProgressLoadingView view, int startAngle) {
        view.startAngle = startAngle;
        return startAngle;
    }

    public static int getSweepAngle(ProgressLoadingView view) {
        return view.sweepAngle;
    }

    public static int setSweepAngle(ProgressLoadingView view, int sweepAngle) {
        view.sweepAngle = sweepAngle;
        return sweepAngle;
    }
}
