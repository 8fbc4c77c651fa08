/*
 * Draws a vertical column of letters and tracks a finger moving along it. While touched, the view
 * widens, and letters within a few slots of the finger grow, move left and fade, while the touched
 * letter is drawn opaque and bold. dispatchTouchEvent turns the touch's height into a slot index
 * and sets the state that onDraw reads. It also tells the listener when the index points to a
 * different shown letter. On release the width and all touch state go back to their resting
 * values.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitor.android.widgets.fullScreenSelector.util.DensityUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The sideBar view which exists in right-side of ListView.<br/>
 * When touching, it will highlight some represent points.<br/>
 * <br/>
 * This view also provides a Listener to notify TouchingLetterChanged.<br/>
 * <br/>
 * 
 */
public class LetterSideBar extends View {
    public static List<String> LETTERS = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#");

    /**
     * -1 means no letter is touched. It is compared with each new index, so the listener fires
     * only when the index changes.
     */
    public int touchedIndex = -1;
    public Paint paint = new Paint();
    public int touchSpread = 8;
    public int shiftFactor = 4;
    /**
     * While touched, the view is 6 times its resting width, which leaves room for the letters to
     * move left by up to shiftFactor widths.
     */
    public int expandedWidthScale = shiftFactor + 2;
    public List<String> shownLetters;
    public int maxTextSize;
    public int minTextSize;
    public int defaultWidth = 0;
    public boolean isTouching = false;
    public OnTouchingLetterChangedListener touchingLetterListener;
    public float touchY = -1;

    public LetterSideBar(Context context) {
        super(context);
        initSizes();
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes();
    }

    public final void initSizes() {
        shownLetters = LETTERS;
        maxTextSize = DensityUtils.dip2px(getContext(), 30);
        minTextSize = DensityUtils.dip2px(getContext(), 12);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        touchY = event.getY();
        invalidate();

        int previousTouchedIndex = touchedIndex;
        OnTouchingLetterChangedListener listener = touchingLetterListener;
        // The slot is computed from the full alphabet of 27 entries, not from shownLetters. With a
        // height of 540 and a touch at 100, 100/540*27 gives 5, and shownLetters.get(5) is
        // reported if it exists. A touch above the view gives a negative index, which the range
        // check below ignores.
        int currentTouchedIndex = (int) (touchY / getHeight() * LETTERS.size());

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            layoutParams.width = defaultWidth;
            setLayoutParams(layoutParams);
            touchedIndex = -1;
            touchY = -1;
            isTouching = false;
        } else {
            isTouching = true;
            layoutParams.width = defaultWidth * expandedWidthScale;
            setLayoutParams(layoutParams);

            // The listener is only called when the index changes and points inside shownLetters,
            // so holding a finger on one letter reports it once.
            if (previousTouchedIndex != currentTouchedIndex && currentTouchedIndex >= 0 && currentTouchedIndex < shownLetters.size()) {
                if (listener != null) {
                    listener.onTouchingLetterChanged(shownLetters.get(currentTouchedIndex));
                }
                touchedIndex = currentTouchedIndex;
            }
        }

        // Every event is consumed, so the rest of the gesture keeps coming here even after the
        // finger leaves the bar.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is captured on the first draw, which comes before any touch, so it is the
        // resting width used to restore and expand the view.
        if (defaultWidth == 0) {
            defaultWidth = getWidth();
        }
        // height and width of this view
        int height = getHeight();
        int width = getWidth();
        int singleHeight = height / LETTERS.size();
        for (int i = 0; i < shownLetters.size(); i++) {
            paint.setColor(Color.parseColor("#CF6F69"));
            paint.setAlpha(120);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(minTextSize);
            float xPos = defaultWidth / 2 - paint.measureText(shownLetters.get(i)) / 2;
            // Each letter has a slot of height/27, and its baseline sits at the bottom of its
            // slot.
            float yPos = singleHeight * i + singleHeight;

            if (isTouching) {
                // marginEnd
                xPos += defaultWidth * (expandedWidthScale - 1);
                // distance between point and touchY
                float pointY = singleHeight * i + singleHeight / 2;
                float bias = Math.abs(pointY - touchY);
                // The finger affects letters within touchSpread/2 = 4 slots of it: with 20-pixel
                // slots, that is 80 pixels.
                float influence = touchSpread * singleHeight / 2;
                if (bias < influence) {
                    // used to scale the size of character
                    float scaleFactor = (1 - bias * bias / influence / influence);
                    // apply scaleFactor
                    xPos -= defaultWidth * scaleFactor * shiftFactor;
                    paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scaleFactor);
                    if (i == touchedIndex) {
                        paint.setAlpha(255);
                        paint.setFakeBoldText(true);
                    } else {
                        paint.setAlpha((int) (120 - 100 * (scaleFactor)));
                    }
                }
            }

            canvas.drawText(shownLetters.get(i), xPos, yPos, paint);
            // The paint is reset after each letter, so size, alpha and bold settings do not carry
            // over to the next one.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        touchingLetterListener = listener;
    }

    /**
     * Changes which letters are drawn and can be selected. Slot height and touch index still use
     * the full 27-entry alphabet, so a shorter list leaves the lower slots empty.
     */
    public void setShownLetters(List<String> availableLetters) {
        this.shownLetters = availableLetters;
        invalidate();
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

}
