/*
 * Draws a circular indicator: the refresh bitmap stretched over the whole view, with an arc
 * stroked on top. In progressing mode the arc starts at the top and sweeps in proportion to
 * progress. In rotating mode a fixed 240-degree arc starts at rotateAngle, which a Timer advances
 * on its own thread while onDraw keeps requesting redraws. setMode and the attach and detach
 * callbacks start and cancel that timer, so it runs only while rotating and attached.
 */
package com.lanvitor.widgets.niuxlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 进度指示器。
 * 可通过 mode 设置显示方式，支持进度显示和旋转显示2种模式。
 * 可通过 progress 设置进度显示的进度，取值为 0-100 .
 */
public class NiuProgressBar extends View {

    /**
     * 旋转显示模式
     */
    public static final int MODE_ROTATING = 2;
    /**
     * 进度显示模式
     */
    public static final int MODE_PROGRESSING = 1;
    /**
     * Non-null only while the rotation runs; each tick adds 18 degrees every 50 ms, so a full turn
     * takes 20 ticks, one second.
     */
    public Timer timer;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 进度，取值范围 0-100.
     */
    public int progress = 0;
    /**
     * 旋转显示时弧线的起始角度。
     */
    public int rotateAngle = -90;
    /**
     * 当前显示模式， MODE_PROGRESSING 或 MODE_ROTATING。
     */
    public int mode = MODE_PROGRESSING;
    public Bitmap bitmap;

    public NiuProgressBar(Context context) {
        this(context, null);
    }

    public NiuProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiuProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast requires the icon resource to be a bitmap drawable; any other drawable type
        // throws ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_refresh_icon);
        bitmap = drawable.getBitmap();
        paint.setColor(context.getResources().getColor(R.color.niuprogressbar_styled_color));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mode){
            case MODE_PROGRESSING:
                // The sweep is progress * 360 / 100 in integer math, so progress 25 draws a
                // 90-degree arc from -90 (the top) and 100 closes the circle.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), paint);
                //画弧线
                canvas.drawArc(new RectF(3, 3, getMeasuredWidth() - 3, getMeasuredHeight() - 3), -90, progress * 360 / 100, false, paint);
                break;
            case MODE_ROTATING:
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), paint);
                // Only the start angle moves; the sweep stays 240 degrees, so the 120-degree gap
                // appears to spin.
                canvas.drawArc(new RectF(3, 3, getMeasuredWidth() - 3, getMeasuredHeight() - 3), rotateAngle, 240, false, paint);
                break;
        }
        // Requesting another draw from inside onDraw redraws the view continuously, which is how
        // the angle changed by the timer thread reaches the screen.
        postInvalidate();
    }

    /**
     * 设置显示模式。
     *
     * @param targetMode MODE_PROGRESSING 或 MODE_ROTATING
     */
    public void setMode(int targetMode) {
        if (targetMode != MODE_PROGRESSING && targetMode != MODE_ROTATING) {
            throw new RuntimeException("the mode of NiuProgressBar can not be " + targetMode);
        }
        // Returning early on an unchanged mode keeps a running timer from being replaced or its
        // angle reset.
        if (targetMode == mode) {
            return;
        }
        mode = targetMode;
        if (MODE_ROTATING == mode) {
            if (null == timer) {
                rotateAngle = -90;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        rotateAngle = (rotateAngle + 18) % 360;
                    }
                }, 0, 50);
            }
        } else {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * 设置进度。
     *
     * @param progress 0~100 之间的整数。
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped rather than rejected: -5 becomes 0 and 130 becomes 100.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation cancelled on detach, continuing from the last angle instead of
        // resetting it to -90.
        if (MODE_ROTATING == mode && null == timer) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    rotateAngle = (rotateAngle + 18) % 360;
                }
            }, 0, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The mode stays rotating, so reattaching restarts the timer in onAttachedToWindow.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

}
