/*
 * A single key. It is a centered text view styled from a KeyboardBean and owns a PopupWindow
 * preview that shows the key text in a big and a small label. The pop is built in the constructor
 * before any bean exists, so setStyle, called through newKeyWordView, must run next to fill in the
 * text and size. KeyBoardView's touch tracking calls showPop and hidePop.
 */
package com.lanvitor.android.sdk.keyboard.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lanvitor.android.sdk.keyboard.KeyboardHelper;
import com.lanvitor.android.sdk.keyboard.R;
import com.lanvitor.android.sdk.keyboard.model.KeyboardBean;
import com.lanvitor.android.sdk.keyboard.util.ScreenUtil;

public class KeyWordView extends AppCompatTextView {


    public Context mContext;
    public KeyboardBean mBean;
    public TextView mBigView;
    public TextView mSmallView;
    public PopupWindow mPopWindow;

    public KeyWordView(Context context) {
        super(context);
        initView(context);

    }

    public KeyWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The pop height is fixed at 103dp. Its width is set later by initStyle and again by showPop.
     */
    private void initPop() {
        mPopWindow = new PopupWindow(mContext);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.keyboard_prew_pop, null);
        int height = ScreenUtil.dip2px(mContext, 103);
        mPopWindow.setHeight(height);
        mBigView = view.findViewById(R.id.keyboard_pop_big);
        mSmallView = view.findViewById(R.id.keyboard_pop_small);
        mPopWindow.setBackgroundDrawable(null);
        mPopWindow.setContentView(view);
    }

    private void initStyle() {
        // The bean is used here before any null check, so setStyle expects a non-null bean.
        if (mBean.isUnClickable()) {
            setBackgroundResource(R.drawable.keyboard_item_gray_bg);
            setTextColor(ContextCompat.getColor(mContext, R.color.color_gray));
        } else {
            setBackgroundResource(R.drawable.keyboard_item_selector);
        }
        // A text size of 0 means keep the default size.
        if (mBean.getTextSize() != 0) {
            setTextSize(mBean.getTextSize());
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A bean width of 0 keeps WRAP_CONTENT or whatever width was already set.
        if (null != mBean && mBean.getWidth() != 0) {
            params.width = mBean.getWidth();
        }
        setLayoutParams(params);
        setText(mBean.getText());
        if (mBean.getTextSize() != 0) {
            setTextSize(mBean.getTextSize());
        }
        // Turning off clipping lets the pop extend past the screen edges. showPop replaces this
        // width on every show.
        mPopWindow.setWidth(ScreenUtil.dip2px(mContext, 68));
        mPopWindow.setClippingEnabled(false);
        mBigView.setText(mBean.getText());
        mSmallView.setText(mBean.getText());
    }

    private void initView(Context context) {
        mContext = context;
        setBackgroundResource(R.drawable.keyboard_item_selector);
        setTextColor(ContextCompat.getColor(mContext, R.color.color_text));
        setGravity(Gravity.CENTER);

        setGravity(Gravity.CENTER);

        initPop();

    }


    public static KeyWordView newKeyWordView(Context context, KeyboardBean bean) {
        KeyWordView view = new KeyWordView(context);
        view.setStyle(bean);
        return view;
    }


    public void hidePop() {
        // A key marked unShowPop never dismisses its pop. Before setStyle, this call does nothing.
        if (null == mBean || mBean.isUnShowPop()) {
            return;
        }
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    public void setStyle(KeyboardBean bean) {
        this.mBean = bean;
        initStyle();
    }

    public void showPop(int w) {
        // Integer scaling of the key width. For example, w=150 gives 340, so offsetX is 95 and the
        // pop sits centered over the key.
        int width = w * 34 / 15;
        mPopWindow.setWidth(width);
        // The width is updated even when the pop is suppressed for this key.
        if (null == mBean || mBean.isUnShowPop()) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int offsetX = (width - w) / 2;
        // 弹窗在按键上方水平居中显示
        int x = location[0] - offsetX;
        int y = location[1] + KeyboardHelper.getInstance().getPopHeight()
                - ScreenUtil.dip2px(mContext, 54);
        mPopWindow.showAtLocation(KeyWordView.this, Gravity.NO_GRAVITY, x, y);
    }
}
