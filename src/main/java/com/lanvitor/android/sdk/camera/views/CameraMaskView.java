package com.lanvitor.android.sdk.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a plugin's views; the mask view marks the clear window, the rest is shaded in bgColor. */
public class CameraMaskView extends FrameLayout {
    public View mMaskView;
    public int mBgColor;
    public final Rect mRect = new Rect();

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void addMaskView(View maskView, int bgColor) {
        mMaskView = maskView;
        mBgColor = bgColor;
        addView(maskView);
        invalidate();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mMaskView = null;
    }

    /** The mask view's rect in this container; the whole container when there is none. */
    public Rect getMaskViewRect() {
        if (mMaskView == null) {
            mRect.set(0, 0, getWidth(), getHeight());
        } else {
            mRect.set(mMaskView.getLeft(), mMaskView.getTop(), mMaskView.getRight(), mMaskView.getBottom());
        }
        return mRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaskView == null || mBgColor == 0) return;
        canvas.save();
        canvas.clipOutRect(getMaskViewRect());
        canvas.drawColor(mBgColor);
        canvas.restore();
    }
}
