/*
 * A title bar with a back icon, a title and an optional right-hand text or icon. The constructors
 * that take XML attributes read title, right_text and right_icon first, because init() copies
 * those fields into the inflated views. A click on the back icon is reported as LEFT, and a click
 * on the right text or right icon as RIGHT, to a single listener.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;

public class JarvisNavigationBar extends FrameLayout implements View.OnClickListener {

    public enum NavigationBarTag {
        LEFT,
        RIGHT
    }

    public interface JarivsNavigationBarClickListener {
        void onNavigationBarClick(NavigationBarTag tag);
    }

    public TextView mTvTitle, mTvRight;
    public ImageView mIvBack, mIvRight;
    public String title, rightText;
    // -1 means no right icon
    public int rightIcon = -1;
    public JarivsNavigationBarClickListener mListener;

    /**
     * The code-only constructor skips the attribute read, so the title is null and neither
     * right-hand view is revealed.
     */
    public JarvisNavigationBar(Context context) {
        super(context);

        init();
    }

    public JarvisNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initCustomAttrs(context, attrs);
        init();
    }

    public JarvisNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCustomAttrs(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly inside this
        // FrameLayout, which the following findViewById calls rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.jarvis_navigation_bar, this);

        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);
        mTvRight = findViewById(R.id.tv_right);
        mIvRight = findViewById(R.id.iv_right);

        mTvTitle.setText(title);

        // The right text is revealed only for a non-empty attribute value. Otherwise it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(rightText)) {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(rightText);
        }

        if (rightIcon != -1) {
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setImageResource(rightIcon);
        }

        mIvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @SuppressLint("CustomViewStyleable")
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        // The attributes are read from the jarvis_navigation_bar styleable and recycled at once. A
        // missing right_icon falls back to -1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.jarvis_navigation_bar);
        title = typedArray.getString(R.styleable.jarvis_navigation_bar_title);
        rightText = typedArray.getString(R.styleable.jarvis_navigation_bar_right_text);
        rightIcon = typedArray.getResourceId(R.styleable.jarvis_navigation_bar_right_icon, -1);
        typedArray.recycle();
    }

    public void setTitle(String text) {
        mTvTitle.setText(text);
    }

    /**
     * Unlike init(), this shows the right text view for any value, an empty string included.
     */
    public void setRightText(String text) {
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            if (mListener != null) {
                mListener.onNavigationBarClick(NavigationBarTag.LEFT);
            }
        } else if (v == mIvRight || v == mTvRight) {
            if (mListener != null) {
                mListener.onNavigationBarClick(NavigationBarTag.RIGHT);
            }
        }
    }

    public void setClickListener(JarivsNavigationBarClickListener listener) {
        mListener = listener;
    }

}
