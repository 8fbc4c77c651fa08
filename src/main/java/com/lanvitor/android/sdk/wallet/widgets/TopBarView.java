/*
 * Builds a title bar as a RelativeLayout holding a centred title TextView, a left and a right
 * Button, and a thin divider along the bottom. The two-argument constructor reads the styled
 * attributes into the public fields first. It then creates each child view from those fields and
 * adds the children with layout rules, so the fields must be filled before any view is built.
 * After construction the setters change the child views directly, and some of them also update the
 * matching field. Clicks on either button go to one shared TopBarButtonClickListener, which may be
 * null.
 */
package com.lanvitor.android.sdk.wallet.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lanvitor.android.sdk.wallet.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 标题栏
 */
public class TopBarView extends RelativeLayout{

    /**
     * Child views, created by initView from the attribute fields below and placed by addAllView;
     * they stay null until the constructor has run initView.
     */
    public Button mLeftButton;
    public View mDividerLine;
    public Button mRightButton;
    public TextView mTitleView;

    /**
     * Title settings read from the titleText, titleTextSize and topTitleTextColor attributes; the
     * size is in pixels.
     */
    public String titleText;
    public float titleTextSize;
    public int topTitleTextColor;

    /**
     * Left button settings read from the left* attributes: sizes and padding are in pixels, a
     * drawable is null when its attribute is absent, and visibility holds a View visibility
     * constant that defaults to VISIBLE.
     */
    public String leftButtonText;
    public int leftButtonTextSize;
    public Drawable leftButtonBackground;
    public Drawable leftButtonDrawableLeft;
    public Drawable leftButtonDrawableTop;
    public Drawable leftButtonDrawableRight;
    public Drawable leftButtonDrawableBottom;
    public int leftButtonDrawablePadding;
    public int leftButtonVisibility;
    public int leftButtonTextColor;

    /**
     * Same settings as the left button, read from the right* attributes.
     */
    public String rightButtonText;
    public int rightButtonTextSize;
    public Drawable rightButtonBackground;
    public Drawable rightButtonDrawableLeft;
    public Drawable rightButtonDrawableTop;
    public Drawable rightButtonDrawableRight;
    public Drawable rightButtonDrawableBottom;
    public int rightButtonDrawablePadding;
    public int rightButtonVisibility;
    public int rightButtonTextColor;

    /**
     * Receives both buttons' clicks; each click handler checks it for null, so it may be left
     * unset.
     */
    public TopBarButtonClickListener listener;

    public TopBarView(Context context) {
        // Passes null attributes, so no value comes from XML.
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
        // Every value is copied into fields before recycle, because a recycled TypedArray must not
        // be read again; initView then builds the children from those fields.
        initProperty(a);
        a.recycle();

        initView(context);
        addAllView();
    }

    /**
     * The buttons are pinned to the parent's left and right edges and the title is centred, all
     * wrapping their content; the divider spans the full width along the bottom.
     */
    private void addAllView() {
        addViewWithLayout(mLeftButton, ALIGN_PARENT_LEFT);
        addViewWithLayout(mRightButton, ALIGN_PARENT_RIGHT);
        addViewWithLayout(mTitleView, CENTER_IN_PARENT);
        addDividerLine(mDividerLine, ALIGN_PARENT_BOTTOM);
    }

    private void addDividerLine(View view, int param) {
        // The height comes from the title_bar_underline dimension, truncated to whole pixels by
        // the int cast.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.title_bar_underline));
        layoutParams.addRule(param, TRUE);
        addView(view, layoutParams);
    }

    private void addViewWithLayout(View view, int param) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(param, TRUE);
        addView(view, layoutParams);
    }

    /**
     * Stores the title and shows it on one line at most 9 ems wide, cutting off the end with an
     * ellipsis when it is longer.
     */
    public void setTitleText(String title) {
        this.titleText = title;
        mTitleView.setText(title);
        mTitleView.setMaxEms(9);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setLeftButtonText(String count) {
        this.leftButtonText = count;
        mLeftButton.setText(count);
    }

    public void setRightButtonText(String count) {
        this.rightButtonText = count;
        mRightButton.setText(count);
    }

    /**
     * Uses the same single-line, 9-em, ellipsized display as the String overload, but takes the
     * text from a string resource and leaves titleText unchanged.
     */
    public void setTitleText(@StringRes int string) {
        mTitleView.setMaxEms(9);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        setText(mTitleView, string);
    }

    private void initDividerLine(Context context) {
        mDividerLine = new View(context);
        mDividerLine.setBackgroundColor(getResources().getColor(R.color.divider_grey));
    }

    private void initLeftButton(Context context) {
        mLeftButton = new Button(context);
        mLeftButton.setText(leftButtonText);
        // The size is applied in pixels because getDimensionPixelSize has already converted it.
        mLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftButtonTextSize);
        mLeftButton.setTextColor(leftButtonTextColor);
        setBackground(mLeftButton, leftButtonBackground);
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(
                leftButtonDrawableLeft, leftButtonDrawableTop, leftButtonDrawableRight, leftButtonDrawableBottom);
        mLeftButton.setCompoundDrawablePadding(leftButtonDrawablePadding);
        mLeftButton.setVisibility(leftButtonVisibility);
        // Forwards the click as onLeftClick only when a listener is set.
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, Drawable drawable) {
        // Up to and including JELLY_BEAN the deprecated setBackgroundDrawable is called; newer
        // levels call setBackground.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private void initLeftButtonProperty(TypedArray a) {
        leftButtonText = a.getString(R.styleable.TopBarView_leftText);
        final Resources res = getResources();
        // The default text size is 16sp converted to pixels; for example, with a scaledDensity of
        // 2.0 it is 32.0, which becomes 32 when cast to the int default.
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, res.getDisplayMetrics());
        leftButtonTextSize = a.getDimensionPixelSize(R.styleable.TopBarView_leftTextSize, (int) defaultSize);
        leftButtonBackground = a.getDrawable(R.styleable.TopBarView_leftBackground);
        leftButtonDrawableLeft = a.getDrawable(R.styleable.TopBarView_leftDrawableLeft);
        leftButtonDrawableTop = a.getDrawable(R.styleable.TopBarView_leftDrawableTop);
        leftButtonDrawableRight = a.getDrawable(R.styleable.TopBarView_leftDrawableRight);
        leftButtonDrawableBottom = a.getDrawable(R.styleable.TopBarView_leftDrawableBottom);
        leftButtonDrawablePadding = a.getDimensionPixelSize(R.styleable.TopBarView_leftDrawablePadding, 0);
        // The text colour defaults to the txt_red colour resource; visibility is read as a raw int
        // and later passed straight to setVisibility.
        leftButtonTextColor = a.getColor(R.styleable.TopBarView_leftTextColor, getResources().getColor(R.color.txt_red));
        leftButtonVisibility = a.getInt(R.styleable.TopBarView_leftVisibility, VISIBLE);
    }

    /**
     * Fills every field that initView reads, so it must run before initView.
     */
    private void initProperty(TypedArray a) {
        initTitleTextProperty(a);
        initLeftButtonProperty(a);
        initRightButtonProperty(a);
    }

    private void initRightButton(Context context) {
        mRightButton = new Button(context);
        mRightButton.setText(rightButtonText);
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightButtonTextSize);
        mRightButton.setTextColor(rightButtonTextColor);
        setBackground(mRightButton, rightButtonBackground);
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(
                rightButtonDrawableLeft, rightButtonDrawableTop, rightButtonDrawableRight, rightButtonDrawableBottom);
        mRightButton.setCompoundDrawablePadding(rightButtonDrawablePadding);
        mRightButton.setVisibility(rightButtonVisibility);
        // Forwards the click as onRightClick only when a listener is set.
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Reads the right* attributes with the same defaults as initLeftButtonProperty: 16sp text, no
     * padding, txt_red colour and VISIBLE.
     */
    private void initRightButtonProperty(TypedArray a) {
        rightButtonText = a.getString(R.styleable.TopBarView_rightText);
        final Resources res = getResources();
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, res.getDisplayMetrics());
        rightButtonTextSize = a.getDimensionPixelSize(R.styleable.TopBarView_rightTextSize, (int) defaultSize);
        rightButtonBackground = a.getDrawable(R.styleable.TopBarView_rightBackground);
        rightButtonDrawableLeft = a.getDrawable(R.styleable.TopBarView_rightDrawableLeft);
        rightButtonDrawableTop = a.getDrawable(R.styleable.TopBarView_rightDrawableTop);
        rightButtonDrawableRight = a.getDrawable(R.styleable.TopBarView_rightDrawableRight);
        rightButtonDrawableBottom = a.getDrawable(R.styleable.TopBarView_rightDrawableBottom);
        rightButtonDrawablePadding = a.getDimensionPixelSize(R.styleable.TopBarView_rightDrawablePadding, 0);
        rightButtonTextColor = a.getColor(R.styleable.TopBarView_rightTextColor, getResources().getColor(R.color.txt_red));
        rightButtonVisibility = a.getInt(R.styleable.TopBarView_rightVisibility, VISIBLE);
    }

    private void initTitleTextProperty(TypedArray a) {
        titleText = a.getString(R.styleable.TopBarView_titleText);
        final Resources res = getResources();
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, res.getDisplayMetrics());
        // Stored as a float but read with getDimensionPixelSize, so it always holds a whole pixel
        // count.
        titleTextSize = a.getDimensionPixelSize(R.styleable.TopBarView_titleTextSize, (int) defaultSize);
        topTitleTextColor = a.getColor(R.styleable.TopBarView_topTitleTextColor, getResources().getColor(R.color.title_bar_title));
    }

    private void initTitleView(Context context) {
        mTitleView = new TextView(context);
        mTitleView.setText(titleText);
        mTitleView.setTextColor(topTitleTextColor);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTitleView.setGravity(Gravity.CENTER);
    }

    /**
     * Each init method reads fields set by initProperty, and every child must exist before
     * addAllView adds it.
     */
    private void initView(Context context) {
        initTitleView(context);
        initLeftButton(context);
        initRightButton(context);
        initDividerLine(context);
    }

    private void setButtonVisibility(Button button, int left) {
        button.setVisibility(left);
    }

    private void setText(TextView textView, @StringRes int resid) {
        textView.setText(resid);
    }

    /**
     * Unlike the String overload, this leaves leftButtonText unchanged.
     */
    public void setLeftButtonText(@StringRes int resid) {
        setText(mLeftButton, resid);
    }

    public void setLeftButtonVisibility(int left) {
        setButtonVisibility(mLeftButton, left);
    }

    public void setOnTopBarButtonClickListener(TopBarButtonClickListener l) {
        this.listener = l;
    }

    public void setRightButtonBackground(Drawable drawable) {
        this.rightButtonBackground = drawable;
        setBackground(mRightButton, drawable);
    }

    /**
     * Takes resource ids, where 0 means no drawable on that side; the rightButtonDrawable* fields
     * are not updated.
     */
    public void setRightButtonDrawable(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setRightButtonDrawablePadding(int left) {
        mRightButton.setCompoundDrawablePadding(left);
    }

    /**
     * Unlike the String overload, this leaves rightButtonText unchanged.
     */
    public void setRightButtonText(@StringRes int resid) {
        setText(mRightButton, resid);
    }

    public void setRightButtonVisibility(int left) {
        setButtonVisibility(mRightButton, left);
    }

    /**
     * Implemented by the host to handle taps on the two buttons.
     */
    public interface TopBarButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public void setRightButtonDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Takes four drawable resource ids for the left, top, right and bottom sides; an id of 0
     * becomes null, so that side shows nothing. For example, (id, 0, 0, 0) puts a single drawable
     * on the left.
     */
    public void setRightButtonDrawableId(Integer path, int path1, int path2, int path3) {
        List<Integer> itemList= Arrays.asList(path,path1,path2,path3);
        // Results are keyed by position 0 to 3 and read back below in that order.
        Map<Integer,Drawable> getDrawable=new WeakHashMap<Integer,Drawable>();
        for(int i=0;i<itemList.size();i++){
            // path is an Integer and is unboxed for the comparison with 0.
            Drawable drawable=itemList.get(i)==0?null:this.getResources().getDrawable(itemList.get(i));
            getDrawable.put(i,drawable);
        }
        // Like the other overloads, each drawable is drawn at its intrinsic size.
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable.get(0), getDrawable.get(1), getDrawable.get(2), getDrawable.get(3)
        );
    }
}
