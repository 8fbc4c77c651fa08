/*
 * A custom keyboard panel. It inflates a layout holding a key grid plus finish, delete and paste
 * buttons, and fills the grid from the key and row lists that KeyboardManager returns for a type
 * string. setType rebuilds the keys, chooses which side buttons show and how wide they are, and
 * fixes the view's pixel height. Touches are watched mainly in onInterceptTouchEvent. A press
 * finds the key under the finger and shows its preview pop, a move of half a key repeats that
 * lookup, and a lift sends the tracked key's text to the item listener through hidePop. mShowPos,
 * mOldX and mOldY carry the tracked key and the last sampled point from one event to the next.
 */
package com.lanvitor.android.sdk.keyboard.widgit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.keyboard.R;
import com.lanvitor.android.sdk.keyboard.model.KeyboardBean;
import com.lanvitor.android.sdk.keyboard.model.KeyboardManager;
import com.lanvitor.android.sdk.keyboard.model.RowBean;
import com.lanvitor.android.sdk.keyboard.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardView extends LinearLayout {

    /**
     * Type keys accepted by setType. The same string is passed to KeyboardManager to fetch key and
     * row data, and showView matches it to choose the side buttons.
     */
    public static final String NUM_LETTER_TYPE = "PlateNumber";
    public static final String PROVINCE_TYPE = "PlateProvince";
    public static final String ID_CARD_TYPE = "IDCard";
    public static final String DATE_TYPE = "Date";
    public static final String VIN_TYPE = "VIN";

    public Context mContext;
    public OnKeyBoardItemClickListener mKeyBoardItemClickListener;
    public TextView mCopyTv;
    public LinearLayout mDeleteLL;
    public RelativeLayout mFinishLL;
    public OnFinishListener mFinishListener;
    public CustomGridViewGroup mContentView;
    /**
     * Spacing and line height are in dp and go through dip2px where they are used. ID card and
     * date set vertical spacing to 5 and line height to 49, and nothing shown sets them back, so
     * later setType calls keep those values.
     */
    public int mVerticalSpacing = 12;
    public int mHorizontalSpacing = 5;
    public int mLineHeight = 44;
    public List<KeyboardBean> mDataList;
    /**
     * Pixel height computed by the last successful setType. It stays 0 until then.
     */
    public int mMaxHeight = 0;
    /**
     * Holds one view per mDataList entry in the same order, so an index here also indexes
     * mDataList, which hidePop relies on.
     */
    public List<KeyWordView> mKeyWordViews = new ArrayList<>();

    /**
     * Index of the key whose pop is currently tracked, or -1 for none.
     */
    public int mShowPos = -1;

    /**
     * Point at which the last move-triggered lookup ran. It is -1 between gestures.
     */
    public int mOldX = -1;
    public int mOldY = -1;


    public KeyBoardView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);

    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    /**
     * 获取剪贴板中的文本
     * @return
     */
    private String getCopyValue() {
        // Only the first clip item's text is read. A missing context, service, clip, item or text
        // gives an empty string, so the paste callback never receives null.
        if (null == mContext) {
            return "";
        }
        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null == manager) {
            return "";
        }
        ClipData mclipData = manager.getPrimaryClip();
        if (null == mclipData || mclipData.getItemCount() == 0) {
            return "";
        }
        ClipData.Item item = mclipData.getItemAt(0);
        if (null == item || null == item.getText()) {
            return "";
        }
        return item.getText().toString();
    }

    private void initView(Context context) {
        // With a null parent the inflated root's layout params are dropped, and addView gives it
        // default LinearLayout params as this view's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_pop, null);
        TextView mFinishTv = view.findViewById(R.id.keyboard_finish_tv);
        mFinishLL = view.findViewById(R.id.keyboard_finish_rl);
        mFinishTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
        });
        mCopyTv = view.findViewById(R.id.keyboard_copy_tv);
        mCopyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKeyBoardItemClickListener != null) {
                    // The paste button reports the clipboard text as the word, which may be an
                    // empty string.
                    mKeyBoardItemClickListener.onClick(v, getCopyValue());
                }
            }
        });
        mDeleteLL = view.findViewById(R.id.keyboard_delete_ll);
        mDeleteLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKeyBoardItemClickListener != null) {
                    // The delete button reports the literal "#delete" as its word, so listeners
                    // must tell it apart from key text by that value.
                    mKeyBoardItemClickListener.onClick(v, "#delete");
                }
            }
        });
        mContentView = view.findViewById(R.id.keyboard_content);
        addView(view);
    }

    /**
     * X is checked against the key's window location. Y is checked against the key's position in
     * its parent shifted down by 54dp, the top bar, which matches the 54dp that setType adds to
     * the height. Both bounds are inclusive, so a point on the border shared by two keys matches
     * both, and showPop keeps the first.
     */
    private boolean isInScope(KeyWordView view, int x, int y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int height = ScreenUtil.getViewHeight(view);
        int width = ScreenUtil.getViewWidth(view);
        int topBarHeight = ScreenUtil.dip2px(mContext, 54);
        boolean in = false;
        boolean inY = false;
        if (location[0] <= x && x <= location[0] + width) {
            in = true;
        }
        if (y >= view.getY() + topBarHeight && y <= view.getY() + topBarHeight + height) {
            inY = true;
        }
        return in && inY;
    }

    private void showDateView() {
        mFinishLL.setVisibility(VISIBLE);
        mDeleteLL.setVisibility(VISIBLE);
        mCopyTv.setVisibility(GONE);
        mVerticalSpacing = 5;
        ViewGroup.LayoutParams layoutParams = mDeleteLL.getLayoutParams();
        // Screen width minus the outer margins and one item width, halved. For example, on a
        // 1080px screen at density 3 with a 300px minimum item: dip2px(20)=60, and (1080-60-300)/2
        // gives 360px. The height is set to one line in px.
        int w = ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.dip2px(mContext, (mHorizontalSpacing * 2 + 10))
                - mContentView.getMinItemWidth();

        layoutParams.width = w / 2;

        layoutParams.height = ScreenUtil.dip2px(mContext, mLineHeight);
        mDeleteLL.setLayoutParams(layoutParams);
    }

    private void showIdCardView() {
        mFinishLL.setVisibility(VISIBLE);
        mDeleteLL.setVisibility(VISIBLE);
        mCopyTv.setVisibility(GONE);
        mVerticalSpacing = 5;
        ViewGroup.LayoutParams layoutParams = mDeleteLL.getLayoutParams();
        // Subtracts two item widths and keeps the whole remainder. With the same numbers:
        // 1080-60-600 gives 420px.
        int w = ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.dip2px(mContext, (mHorizontalSpacing * 2 + 10))
                - 2 * mContentView.getMinItemWidth();
        layoutParams.width = w;
        layoutParams.height = ScreenUtil.dip2px(mContext, mLineHeight);
        mDeleteLL.setLayoutParams(layoutParams);
    }

    private void showNumLetterView() {
        mFinishLL.setVisibility(VISIBLE);
        mDeleteLL.setVisibility(VISIBLE);
        mCopyTv.setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = mDeleteLL.getLayoutParams();
        // Subtracts eight spacings for a seven-key row. For example, at density 3 with a 110px
        // item: dip2px(50)=150, and (1080-150-770)/2 gives 80px. The height is left as it is.
        int w = ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.dip2px(mContext, (mHorizontalSpacing * 8 + 10))
                - mContentView.getMinItemWidth() * 7;
        layoutParams.width = w / 2;
        mDeleteLL.setLayoutParams(layoutParams);
    }


    private void showProvinceView() {
        mFinishLL.setVisibility(VISIBLE);
        // The province keyboard shows only the finish button.
        mDeleteLL.setVisibility(GONE);
        mCopyTv.setVisibility(GONE);
    }

    /**
     * A type matching none of the checks changes nothing, so the previous visibility and widths
     * stay.
     */
    private void showView(String type) {
        //vin 显示删除和粘贴
        if (TextUtils.equals(type, VIN_TYPE)) {
            showVinView();
            return;
        }

        //身份证显示删除
        if (TextUtils.equals(type, ID_CARD_TYPE)) {
            showIdCardView();
            return;
        }
        if (TextUtils.equals(type, DATE_TYPE)) {
            showDateView();
            return;
        }

        //车牌字母显示删除
        if (TextUtils.equals(type, NUM_LETTER_TYPE)) {
            showNumLetterView();
            return;
        }
        //车牌省份
        if (TextUtils.equals(type, PROVINCE_TYPE)) {
            showProvinceView();
        }
    }

    private void showVinView() {
        mFinishLL.setVisibility(VISIBLE);
        mDeleteLL.setVisibility(VISIBLE);
        mCopyTv.setVisibility(VISIBLE);
        // Uses nine spacings and seven items, and the halved width goes to both delete and paste.
        // For example: 1080-dip2px(55)=165-770 gives 145, and halving gives 72px each.
        int w = ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.dip2px(mContext, (mHorizontalSpacing * 9 + 10))
                - mContentView.getMinItemWidth() * 7;
        w = w / 2;
        ViewGroup.LayoutParams layoutParams = mDeleteLL.getLayoutParams();
        layoutParams.width = w;
        mDeleteLL.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = mCopyTv.getLayoutParams();
        params.width = w;
        mCopyTv.setLayoutParams(params);
    }


    /**
     * 获取总的高度
     *
     * @return
     */
    public int getMaxHeight() {
        return mMaxHeight;
    }

    public void hidePop() {
        // If mShowPos points at a key, the listener gets that key's text unless its bean is
        // unclickable. Every pop is then dismissed. mShowPos is not reset here, so the callers do
        // that.
        for (int i = 0; i < mKeyWordViews.size(); i++) {
            KeyWordView keyWordView = mKeyWordViews.get(i);
            if (mShowPos != -1 && mShowPos == i) {
                KeyboardBean keyboardBean = mDataList.get(i);
                if (null != mKeyBoardItemClickListener && !keyboardBean.isUnClickable()) {
                    mKeyBoardItemClickListener.onClick(keyWordView, keyWordView.getText().toString());
                }
            }
            keyWordView.hidePop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Coordinates are relative to this view, which isInScope's offsets assume.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared before the lookup so a new press never hides or commits a key left over
                // from an earlier gesture.
                mShowPos = -1;
                mOldX = x;
                mOldY = y;
                mShowPos = showPop(mShowPos, mKeyWordViews, x, y,true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算移动的距离
                if (Math.abs(x - mOldX) >= ScreenUtil.dip2px(mContext, 38) / 2
                        || Math.abs(y - mOldY) >= ScreenUtil.dip2px(mContext, mLineHeight) / 2) {
                    //  重新绘制
                    mShowPos = showPop(mShowPos, mKeyWordViews, x, y,true);
                    mOldX = x;
                    mOldY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // With pressed false, showPop commits the tracked key and returns -1, which ends
                // the gesture.
                mShowPos = showPop(mShowPos, mKeyWordViews, x, y,false);
                mOldX = -1;
                mOldY = -1;
                break;
            // getAction is not masked, so multi-pointer events land here and commit the tracked
            // key exactly like up. A cancel drops it without committing it.
            default:
                if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    mShowPos = -1;
                }
                mShowPos = showPop(mShowPos, mKeyWordViews, x, y, false);
                mOldX = -1;
                mOldY = -1;
        }
        // The super result is returned, so children still receive the events and this method only
        // watches them.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only when no child consumes the event. The move threshold here uses a strict
        // comparison.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算移动的距离
                if (Math.abs(x - mOldX) > ScreenUtil.dip2px(mContext, 38) / 2
                        || Math.abs(y - mOldY) > ScreenUtil.dip2px(mContext, mLineHeight) / 2) {
                    //  重新绘制
                    mShowPos = showPop(mShowPos, mKeyWordViews, x, y,true);
                    mOldX = x;
                    mOldY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On lift this commits and hides like the intercept path, then clears the tracking
                // state.
                hidePop();
                mShowPos =-1;
                mOldX = -1;
                mOldY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    public void setOnKeyboardItemClickListener(OnKeyBoardItemClickListener listener) {
        mKeyBoardItemClickListener = listener;
    }

    public void setType(String type) {
        // An empty type, or missing key or row data, leaves the current keyboard untouched.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        List<KeyboardBean> dataList = KeyboardManager.getInstance(mContext).getKeyBoardValue(type);
        List<RowBean> rowList = KeyboardManager.getInstance(mContext).getKeyBoardRowValue(type);
        if (dataList == null) {
            return;
        }
        if (rowList == null) {
            return;
        }
        mDataList = dataList;
        //身份证和日期单列表需处理
        if (TextUtils.equals(type, ID_CARD_TYPE) || TextUtils.equals(DATE_TYPE, type)) {
            // ID card and date use taller single-list rows of 49dp.
            mLineHeight = 49;
        }
        mContentView.removeAllViews();
        mContentView.setRowConfigList(rowList);
        // showView must run before the spacing setters below, because the ID card and date paths
        // change mVerticalSpacing.
        showView(type);
        mContentView.setVerticalSpacing(mVerticalSpacing);
        mContentView.setHorizontalSpacing(mHorizontalSpacing);
        mContentView.setItemHeight(mLineHeight);
        mContentView.removeAllViews();
        // A fresh list keeps indexes in step with the new mDataList. mShowPos is not reset here.
        mKeyWordViews = new ArrayList<>();
        for (KeyboardBean bean : mDataList) {
            final KeyWordView keyWordView = KeyWordView.newKeyWordView(mContext, bean);
            mContentView.addView(keyWordView);
            mKeyWordViews.add(keyWordView);
            // The empty listener makes each key clickable, so it takes touches and shows its
            // pressed selector. Input still goes through this view's touch tracking, not through
            // clicks.
            keyWordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mMaxHeight = ScreenUtil.dip2px(mContext, 54 + mVerticalSpacing * (rowList.size() - 1)
                + mLineHeight * rowList.size());
        layoutParams.height = mMaxHeight;
        setLayoutParams(layoutParams);
    }

    /**
     * With pressed true, shows the pop of the first key containing (x, y), hides the others and returns
     * that key's index. If no key is hit, the previous index is returned, so a later lift still
     * commits the last key touched. With pressed false, commits and hides through hidePop and returns
     * -1.
     */
    public int showPop(int showpos, List<KeyWordView> keyWordViews, int x, int y,boolean pressed) {
        int showPos = showpos;
        if (pressed) {
            boolean flag = false;
            if (showPos != -1) {
                // showpos must be a valid index into keyWordViews when it is not -1.
                KeyWordView keyWordView = keyWordViews.get(showPos);
                boolean inScope = isInScope(keyWordView, x, y);
                if (!inScope) {
                    keyWordView.hidePop();
                }
            }
            for (int i = 0; i < keyWordViews.size(); i++) {
                KeyWordView keyWordView = keyWordViews.get(i);
                int w = ScreenUtil.getViewWidth(keyWordView);
                boolean in = isInScope(keyWordView, x, y);
                if (in) {
                    // A second key that also contains the point is skipped and keeps its current
                    // pop state.
                    if (flag) {
                        continue;
                    }
                    flag = true;
                    keyWordView.showPop(w);
                    showPos = i;
                } else {
                    keyWordView.hidePop();
                }
            }
            return showPos;
        } else {
            hidePop();
            //pop消失后置为空
            return -1;
        }
    }

    /**
     * 按键点击回调
     */
    public interface OnKeyBoardItemClickListener {
        void onClick(View view, String word);
    }


    /**
     * 完成
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
