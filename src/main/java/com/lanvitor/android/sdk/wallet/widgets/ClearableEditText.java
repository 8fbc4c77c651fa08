/*
 * An EditText that shows a clear icon at its right end while it is focused and holds text, and
 * empties the field when that icon is tapped. The view registers itself as its own touch, focus
 * and text listener through the superclass setters. The public setters are overridden only to
 * store outside listeners, which its own handlers then call. Callers' listeners are therefore
 * chained after the clear behaviour rather than replacing it.
 */
package com.lanvitor.android.sdk.wallet.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    public Drawable mClearTextIcon;
    public View.OnFocusChangeListener mOnFocusChangeListener;
    public View.OnTouchListener mOnTouchListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reuses an existing right compound drawable if one is set, otherwise the platform delete icon
     * wrapped for tinting. Either way it is tinted with the hint colour and given square bounds of
     * its intrinsic height.
     */
    private void init(Context context) {
        Drawable[] drawables = getCompoundDrawables();

        Drawable d;
        if (drawables[2] != null) {
            d = drawables[2];
        } else {
            d = ContextCompat.getDrawable(context, android.R.drawable.ic_input_delete);
            d = DrawableCompat.wrap(d);
        }
        DrawableCompat.setTint(d, getCurrentHintTextColor());

        mClearTextIcon = d;
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicHeight(), mClearTextIcon.getIntrinsicHeight());

        // Starts hidden; the icon first appears on focus or typing.
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * The drawable's own visible flag records the state that onTouch reads. Hiding clears only the
     * right compound slot and keeps the left, top and bottom drawables.
     */
    private void setClearIconVisible(boolean visible) {
        mClearTextIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],  visible ? mClearTextIcon : null, compoundDrawables[3]);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * This signature matches both TextWatcher and TextView's own onTextChanged, so it runs on both
     * paths. Changes made while unfocused, such as setText from code, leave the icon as it was.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the icon only if text is present; losing focus always hides it. The
        // outside listener is called after that.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mClearTextIcon.isVisible()) {
            int x = (int) event.getX();
            // The hit zone is the icon's intrinsic width just inside the right padding. For
            // example, width 400, padding 16 and a 48px icon make any x above 336 a hit. Every
            // event in the zone is consumed, but only ACTION_UP clears; the resulting text change
            // then hides the icon while focused.
            if (x > getWidth() - getPaddingRight() - mClearTextIcon.getIntrinsicWidth()) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                return true;
            }
        }
        // Returning false for touches outside the icon lets the EditText handle them normally.
        if (mOnTouchListener != null) {
            return mOnTouchListener.onTouch(v, event);
        }
        return false;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Storing the listener instead of passing it to super keeps this view's own touch handling
        // registered.
        mOnTouchListener = listener;
    }


    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

}
