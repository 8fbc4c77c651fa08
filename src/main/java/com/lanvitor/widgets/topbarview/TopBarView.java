/*
 * A top bar built as a RelativeLayout with a left button, a centered title, a right button and a
 * thin divider along the bottom. The constructor reads XML styled attributes into public fields,
 * builds the child views from those fields, then adds them with layout rules. That order is needed
 * because view creation reads the fields and layout reads the views just created. Button clicks go
 * to an optional TopBarButtonClickListener, which is looked up at click time. Setters change the
 * children afterwards; only the String text setters and the background setter also update the
 * backing fields.
 */
package com.lanvitor.widgets.topbarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

public class TopBarView extends RelativeLayout {

  /**
   * Filled from attributes during construction; the int resource text setters change only the
   * views, so these fields can then differ from the displayed text.
   */
  public String titleText;
  public String leftText;
  public String rightText;

  public int titleTextColor;
  public int leftTextColor;
  public int rightTextColor;

  /**
   * Holds a whole pixel count even though it is a float, because it is read with
   * getDimensionPixelSize.
   */
  public float titleTextSize;
  public int leftTextSize;
  public int rightTextSize;

  public Drawable leftDrawableLeft;
  public Drawable leftDrawableRight;
  public Drawable leftDrawableTop;
  public Drawable leftDrawableBottom;
  public int leftDrawablePadding;

  public Drawable rightDrawableLeft;
  public Drawable rightDrawableTop;
  public Drawable rightDrawableRight;
  public Drawable rightDrawableBottom;
  public int rightDrawablePadding;

  public Drawable leftBackground;

  public Drawable rightBackground;
  /**
   * Visibility values are passed straight to setVisibility, so they must be View.VISIBLE,
   * INVISIBLE or GONE.
   */
  public int rightVisibility;

  public int leftVisibility;
  public View divider;
  public Button leftButton;
  public TextView titleView;
  public Button rightButton;

  /**
   * May be null, in which case button clicks do nothing.
   */
  public TopBarButtonClickListener listener;

  public TopBarView(Context context) {
    this(context, null);
  }

  public TopBarView(Context context, AttributeSet set) {
    super(context, set);

    // With a null AttributeSet, as from the one-argument constructor, every read falls back to its
    // default.
    TypedArray a = context.obtainStyledAttributes(set, R.styleable.TopBarView);

    readAttributes(a);

    // The TypedArray is released here, so all attribute reads must finish in readAttributes before
    // this call.
    a.recycle();

    initViews(context);

    layoutChildren();
  }

  public static TopBarButtonClickListener getListener(TopBarView view) {
    return view.listener;
  }

  /**
   * Each button and the title get wrap-content size and one parent-relative rule. The divider
   * spans the full width at the bottom.
   */
  public final void layoutChildren() {
    addViewWithRule(leftButton, RelativeLayout.ALIGN_PARENT_LEFT);
    addViewWithRule(rightButton, RelativeLayout.ALIGN_PARENT_RIGHT);
    addViewWithRule(titleView, RelativeLayout.CENTER_IN_PARENT);
    addUnderline(divider, RelativeLayout.ALIGN_PARENT_BOTTOM);
  }

  /**
   * getDimension returns float pixels, and the cast truncates any fraction of the divider height.
   */
  public final void addUnderline(View part, int rule) {
    RelativeLayout.LayoutParams partLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        (int) getResources().getDimension(R.dimen.topbarview_title_bar_underline));
    // RelativeLayout.TRUE is the anchor value for rules that take no sibling id, such as
    // ALIGN_PARENT_BOTTOM.
    partLayoutParams.addRule(rule, RelativeLayout.TRUE);
    addView(part, partLayoutParams);
  }

  public final void addViewWithRule(View part, int rule) {
    RelativeLayout.LayoutParams partLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    partLayoutParams.addRule(rule, RelativeLayout.TRUE);
    addView(part, partLayoutParams);
  }

  public final void initDivider(Context context) {
    divider = new View(context);
    divider
        .setBackgroundColor(getResources().getColor(R.color.topbarview_divider_grey));
  }

  public final void initLeftButton(Context context) {
    leftButton = new Button(context);
    leftButton.setText(leftText);
    // The size is already in pixels from readLeftAttributes, so it is applied as PX and not scaled
    // a second time.
    leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
    leftButton.setTextColor(leftTextColor);
    setBackgroundCompat(leftButton, leftBackground);
    leftButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawableLeft, leftDrawableTop,
        leftDrawableRight, leftDrawableBottom);
    leftButton.setCompoundDrawablePadding(leftDrawablePadding);
    leftButton.setVisibility(leftVisibility);
    // The listener is fetched on every click, so setting or replacing it after construction still
    // takes effect.
    leftButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (TopBarView.getListener(TopBarView.this) != null) {
          TopBarView.getListener(TopBarView.this).onLeftClick();
        }
      }
    });
  }

  public final void readLeftAttributes(TypedArray a) {
    leftText = a.getString(R.styleable.TopBarView_leftText);
    // The default is 16sp converted to pixels with the display metrics. For example, at a scaled
    // density of 2.0 it becomes 32 px, and the cast truncates any fraction.
    leftTextSize = a.getDimensionPixelSize(R.styleable.TopBarView_leftTextSize, (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    leftBackground = a.getDrawable(R.styleable.TopBarView_leftBackground);
    leftDrawableLeft = a.getDrawable(R.styleable.TopBarView_leftDrawableLeft);
    leftDrawableTop = a.getDrawable(R.styleable.TopBarView_leftDrawableTop);
    leftDrawableRight = a.getDrawable(R.styleable.TopBarView_leftDrawableRight);
    leftDrawableBottom = a.getDrawable(R.styleable.TopBarView_leftDrawableBottom);
    leftDrawablePadding =
        a.getDimensionPixelSize(R.styleable.TopBarView_leftDrawablePadding, 0);
    // When the attribute is absent, the color comes from the library's color resource.
    leftTextColor = a.getColor(R.styleable.TopBarView_leftTextColor, getResources()
        .getColor(R.color.topbarview_left_text_color));
    // The attribute is read as a raw int, so its values must match View visibility constants;
    // VISIBLE is the default.
    leftVisibility = a.getInt(R.styleable.TopBarView_leftVisibility, View.VISIBLE);
  }

  public final void readAttributes(TypedArray a) {
    readTitleAttributes(a);
    readLeftAttributes(a);
    readRightAttributes(a);
  }

  public final void initRightButton(Context context) {
    rightButton = new Button(context);
    rightButton.setText(rightText);
    rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
    rightButton.setTextColor(rightTextColor);
    setBackgroundCompat(rightButton, rightBackground);
    rightButton.setCompoundDrawablesWithIntrinsicBounds(rightDrawableLeft, rightDrawableTop,
        rightDrawableRight, rightDrawableBottom);
    rightButton.setCompoundDrawablePadding(rightDrawablePadding);
    rightButton.setVisibility(rightVisibility);
    rightButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (TopBarView.getListener(TopBarView.this) != null) {
          TopBarView.getListener(TopBarView.this).onRightClick();
        }
      }
    });
  }

  /**
   * Mirrors readLeftAttributes for the right button, with the same 16sp default size and zero
   * drawable padding.
   */
  public final void readRightAttributes(TypedArray a) {
    rightText = a.getString(R.styleable.TopBarView_rightText);
    rightTextSize = a.getDimensionPixelSize(R.styleable.TopBarView_rightTextSize, (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    rightBackground = a.getDrawable(R.styleable.TopBarView_rightBackground);
    rightDrawableLeft = a.getDrawable(R.styleable.TopBarView_rightDrawableLeft);
    rightDrawableTop = a.getDrawable(R.styleable.TopBarView_rightDrawableTop);
    rightDrawableRight = a.getDrawable(R.styleable.TopBarView_rightDrawableRight);
    rightDrawableBottom = a.getDrawable(R.styleable.TopBarView_rightDrawableBottom);
    rightDrawablePadding =
        a.getDimensionPixelSize(R.styleable.TopBarView_rightDrawablePadding, 0);
    rightTextColor = a.getColor(R.styleable.TopBarView_rightTextColor, getResources()
        .getColor(R.color.topbarview_right_text_color));
    rightVisibility = a.getInt(R.styleable.TopBarView_rightVisibility, View.VISIBLE);
  }

  /**
   * The title attribute color uses the name topTitleTextColor, unlike the other color attributes.
   */
  public final void readTitleAttributes(TypedArray a) {
    titleText = a.getString(R.styleable.TopBarView_titleText);
    titleTextSize =
        a.getDimensionPixelSize(R.styleable.TopBarView_titleTextSize, (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    titleTextColor = a.getColor(R.styleable.TopBarView_topTitleTextColor, getResources()
        .getColor(R.color.topbarview_title_bar_title));
  }

  /**
   * No width or line limits are set here; those are applied only by the setTitleText methods.
   */
  public final void initTitleView(Context context) {
    titleView = new TextView(context);
    titleView.setText(titleText);
    titleView.setTextColor(titleTextColor);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    titleView.setGravity(Gravity.CENTER);
  }

  /**
   * Must run after readAttributes and before layoutChildren, since it reads the fields and creates
   * the views that layout adds.
   */
  public final void initViews(Context context) {
    initTitleView(context);
    initLeftButton(context);
    initRightButton(context);
    initDivider(context);
  }

  public final void setBackgroundCompat(View view, Drawable drawable) {
    // Up to and including JELLY_BEAN the deprecated setBackgroundDrawable is used; later versions
    // use setBackground.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackgroundDrawable(drawable);
    } else {
      view.setBackground(drawable);
    }
  }

  public final void setButtonVisibility(Button button, int visibility) {
    button.setVisibility(visibility);
  }

  /**
   * Sets only the view; no field is updated.
   */
  public final void setTextRes(TextView textView, @StringRes int resId) {
    textView.setText(resId);
  }

  /**
   * leftText keeps its previous value here, unlike the String overload.
   */
  public void setLeftButtonText(@StringRes int leftTextRes) {
    setTextRes(leftButton, leftTextRes);
  }

  public void setLeftButtonText(String text) {
    leftText = text;
    leftButton.setText(text);
  }

  public void setLeftButtonVisibility(int visibility) {
    setButtonVisibility(leftButton, visibility);
  }

  public void setOnTopBarButtonClickListener(TopBarButtonClickListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the drawable in rightBackground as well, so the field matches what is shown.
   */
  public void setRightButtonBackground(Drawable background) {
    rightBackground = background;
    setBackgroundCompat(rightButton, rightBackground);
  }

  /**
   * Each argument is a drawable resource id, and 0 leaves that side without a drawable.
   */
  public void setRightButtonDrawable(@DrawableRes int left, @DrawableRes int top,
      @DrawableRes int right, @DrawableRes int bottom) {
    rightButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
  }

  public void setRightButtonDrawable(Drawable left, Drawable top, Drawable right,
      Drawable bottom) {
    rightButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
  }

  public void setRightButtonDrawableId(Integer left, int top, int right, int bottom) {
    // The order left, top, right, bottom gives the positions 0 to 3 used as keys below.
    List<Integer> integers = Arrays.asList(left, top, right, bottom);
    // Resolves each drawable id into a drawable, keyed by its position (left, top, right, bottom)
    WeakHashMap<Integer, Drawable> mapDrawables = new WeakHashMap<>();
    for (int i = 0; i < integers.size(); i++) {
      // An id of 0 becomes null, so that side shows no drawable. For example, (0, id, 0, 0) gives
      // only a top drawable.
      Drawable drawable = integers.get(i) == 0 ? null : getResources().getDrawable(integers.get(i));
      mapDrawables.put(i, drawable);
    }
    // Keys 0 to 3 are read back in the left, top, right, bottom order that
    // setCompoundDrawablesWithIntrinsicBounds expects.
    rightButton.setCompoundDrawablesWithIntrinsicBounds(mapDrawables.get(0), mapDrawables.get(1),
        mapDrawables.get(2), mapDrawables.get(3));
  }

  public void setRightButtonDrawablePadding(int padding) {
    rightButton.setCompoundDrawablePadding(padding);
  }

  public void setRightButtonText(@StringRes int rightTextRes) {
    setTextRes(rightButton, rightTextRes);
  }

  public void setRightButtonText(String text) {
    rightText = text;
    rightButton.setText(text);
  }

  public void setRightButtonVisibility(int visibility) {
    setButtonVisibility(rightButton, visibility);
  }

  /**
   * Limits the title to at most 9 ems on a single line and ends overflowing text with an ellipsis.
   * The limits are set before the text.
   */
  public void setTitleText(@StringRes int titleTextRes) {
    titleView.setMaxEms(9);
    titleView.setSingleLine();
    // valueOf("END") resolves to TruncateAt.END.
    titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    setTextRes(titleView, titleTextRes);
  }

  /**
   * Applies the same 9-em, single-line, ellipsized limits as the resource overload, but after
   * setting the text, and it also stores the text in titleText.
   */
  public void setTitleText(String text) {
    titleText = text;
    titleView.setText(text);
    titleView.setMaxEms(9);
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
  }

  /**
   * Callbacks carry no arguments; which button was pressed is told only by which method is called.
   */
  public interface TopBarButtonClickListener {
    void onLeftClick();

    void onRightClick();
  }
}
