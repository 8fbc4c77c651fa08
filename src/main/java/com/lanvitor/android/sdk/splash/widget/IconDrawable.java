/*
 * Draws a white filled shape the size of the screen whose top edge is a shallow downward curve,
 * for use as a background drawable. The screen size is read once when the drawable is built, and
 * alpha and color filter are passed straight to the paint.
 */
package com.lanvitor.android.sdk.splash.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IconDrawable extends Drawable {

    public Paint mPaint;
    public Path mPath;

    public int mWidth, mHeight;
    public Context mContext;

    public IconDrawable(Context mContext) {
        this.mContext = mContext;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // The display size is read only here, so a later rotation or resize does not change the
        // drawn shape.
        windowManager.getDefaultDisplay().getSize(point);
        mWidth = point.x;
        mHeight = point.y;
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mPath.moveTo(0, 0);
        // Control point at the middle width and one twentieth of the height. On a 1080x1920 screen
        // it is (540, 96), and the curve dips to 48 px at its middle, because a quadratic curve
        // reaches half its control point's depth there.
        mPath.quadTo(mWidth / 2, mHeight / 20, mWidth, 0);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area above the curve is left undrawn and alpha can
        // be changed.
        return PixelFormat.TRANSLUCENT;
    }
}
