/*
 * A header bar for picking the date range a host screen should load. Two quick buttons pick today
 * or the current month. Tapping the range text opens a popup where start and end dates are chosen
 * through two calendar dialogs. Dialog picks arrive through onEvent and only change the pending
 * strings. The popup's confirm button copies them into the committed mStartTime and mEndTime.
 * Every load passes through loadShopList, which hands start and end to the SeparateHeaderListener.
 * The listener also shows the popup, so with no listener set, neither a load nor the popup
 * happens.
 */
package com.lanvitor.android.sdk.heatmap.lib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.android.sdk.heatmap.lib.R;
import com.lanvitor.android.sdk.heatmap.lib.widget.misc.CalendarUtils;
import com.lanvitor.android.sdk.heatmap.lib.widget.misc.TimeRefreshEvent;

import java.util.Calendar;

public class TimeSelectHeaderView extends LinearLayout implements CalendarDialog.Callback {

    /**
     * Load type codes stored in mCurrentLoadType and switched on in loadShopList: 0 is the popup's
     * custom range, 1 is today and 2 is the current month. They are final with constant
     * initializers, so Java accepts them as case labels.
     */
    public final int mSectionTime = 0;
    public final int mTodayTime = 1;
    public final int mMonthTime = 2;

    public Context         mContext;

    public TextView        mTvStartSelectTime;
    public TextView        mTvEndSelectTime;
    public LinearLayout    mSelectTimeLayout;

    public TextView        mTvTmpShowStartSelect;
    public TextView        mTvTmpShowEndSelect;

    public PopupWindow     mTimePopWindow;

    /**
     * Committed range handed to the listener; empty until the first load or confirm.
     */
    public String          mStartTime = "";
    public String          mEndTime = "";

    /**
     * Pending range shown in the popup and edited by the dialogs. It is null until a quick load or
     * a dialog pick sets it, and reaches the committed fields only when the popup is confirmed.
     */
    public String          mStartTmpString;
    public String          mEndTmpString;

    /**
     * Created once in initViewState and passed to CalendarUtils to build the today and month
     * ranges.
     */
    public Calendar        mCalendar;

    public CalendarDialog mStartDialog;
    public CalendarDialog mEndDialog;

    public SeparateHeaderListener  mSeparateListener;
    /**
     * Last load type requested; set even when no listener is attached.
     */
    public int                     mCurrentLoadType;

    public TextView mTimeTodayTxt;
    public TextView mTimeCurMonthTxt;

    public TimeSelectHeaderView(Context context) {
        this(context, null);
    }

    public TimeSelectHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSelectHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the header layout into this view itself, so the findViewById calls below search
        // its children.
        inflate(context, R.layout.heatmap_item_view_separate_header, this);

        mTvStartSelectTime = (TextView) findViewById(R.id.start_select_time);
        mTvEndSelectTime = (TextView) findViewById(R.id.end_select_time);
        mSelectTimeLayout = findViewById(R.id.select_time_layout);
        mTimeTodayTxt = findViewById(R.id.time_today_txt);
        mTimeCurMonthTxt = findViewById(R.id.time_cur_month_txt);
        mContext = context;

        initViewState();
    }

    /**
     * Runs once from the constructor. It creates the calendar and both dialogs with this view as
     * their callback, wires the three header taps and builds the popup.
     */
    private void initViewState() {
        mCalendar = Calendar.getInstance();

        mStartDialog = new CalendarDialog(mContext, CalendarDialog.TimeType.query_start);
        mStartDialog.setCallback(this);
        mEndDialog = new CalendarDialog(mContext, CalendarDialog.TimeType.query_end);
        mEndDialog.setCallback(this);

        mSelectTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectWindow();
            }
        });

        mTimeTodayTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShopList(mTodayTime);
            }
        });

        mTimeCurMonthTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShopList(mMonthTime);
            }
        });

        initTimeSelectPopView();
    }

    private void initTimeSelectPopView() {
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.heatmap_popview_report_time_select, this, false);
        // Focusable popup; together with the background drawable and outside-touchable below, a
        // tap outside it closes it.
        mTimePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable cd = new ColorDrawable(0xfff5f5f5);
        mTimePopWindow.setBackgroundDrawable(cd);
        mTimePopWindow.setOutsideTouchable(true);
        mTimePopWindow.setAnimationStyle(R.style.PopupAnimation);

        mTvTmpShowStartSelect = view.findViewById(R.id.report_start_time);
        mTvTmpShowEndSelect = view.findViewById(R.id.report_end_time);

        mTvTmpShowStartSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayStartTimeDialog();
            }
        });

        mTvTmpShowEndSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayEndTimeDialog();
            }
        });

        View cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup, leaving the pending strings as they were picked.
                mTimePopWindow.dismiss();
            }
        });


        View yes = view.findViewById(R.id.btn_yes);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the popup, then commits the pending dates and loads the custom
                // range.
                mTimePopWindow.dismiss();
                configTimeSettingOk();
            }
        });
    }

    private void displayStartTimeDialog() {
        //初始化TimeSelect
        if (mStartDialog.getContext() != mContext) {
            mStartDialog = new CalendarDialog(mContext, CalendarDialog.TimeType.query_start);
            mStartDialog.setCallback(this);
            mStartDialog.setHadSelectedTime(mEndTmpString, true);
        }
        mStartDialog.toShow();

        // Seeds the shown date after showing; the value is null if nothing has been loaded or
        // picked yet.
        mStartDialog.setShowTime(mStartTmpString);
    }

    private void displayEndTimeDialog() {
        //初始化TimeSelect
        if (mEndDialog.getContext() != mContext) {
            mEndDialog = new CalendarDialog(mContext, CalendarDialog.TimeType.query_end);
            mEndDialog.setCallback(this);
            mEndDialog.setHadSelectedTime(mStartTmpString, false);
        }
        mEndDialog.toShow();

        mEndDialog.setShowTime(mEndTmpString);
    }

    /**
     * Commits the pending range, writes it to the header and highlights the range texts instead of
     * the quick buttons. It then loads type 0 with the new range.
     */
    private void configTimeSettingOk() {
        mStartTime = mStartTmpString;
        mEndTime = mEndTmpString;

        mTvStartSelectTime.setText(mStartTime);
        mTvEndSelectTime.setText(mEndTime);

        disHighLightText(mTimeTodayTxt, mTimeCurMonthTxt);
        highLightText(mTvStartSelectTime, mTvEndSelectTime);

        loadShopList(mSectionTime);
    }

    private void loadShopList(int timeTag) {
        // Recorded before the listener check, so the type changes even when nothing is loaded.
        // Type 0 uses the committed range as is, while types 1 and 2 first rewrite it. Unknown
        // codes are only recorded.
        mCurrentLoadType = timeTag;

        if (mSeparateListener == null) {
            return;
        }

        switch (timeTag) {
        case mSectionTime:
            mSeparateListener.loadSelectTimeListInfo(mStartTime, mEndTime);
            break;
        case mTodayTime:
            initTodayTimeInfo();
            mSeparateListener.loadSelectTimeListInfo(mStartTime, mEndTime);
            break;
        case mMonthTime:
            initCurrentMothInfo();
            mSeparateListener.loadSelectTimeListInfo(mStartTime, mEndTime);
            break;
            default:
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initTodayTimeInfo() {
        // Today is both the start and the end; only the today button stays highlighted.
        String currentTime = CalendarUtils.getSelectMonthCurrentDay(mCalendar);
        mTvEndSelectTime.setText(currentTime);
        mTvStartSelectTime.setText(currentTime);
        setStartEndTimeInfo(currentTime, currentTime);

        highLightText(mTimeTodayTxt);
        disHighLightText(mTimeCurMonthTxt, mTvStartSelectTime, mTvEndSelectTime);
    }

    @SuppressWarnings("ConstantConditions")
    private void initCurrentMothInfo() {
        // Start and end come from two CalendarUtils calls on the same mCalendar; only the month
        // button stays highlighted.
        String firstDay = CalendarUtils.getSelectMonthStartDay(mCalendar);
        String currentDay = CalendarUtils.getSelectMonthCurrentDay(mCalendar);

        mTvEndSelectTime.setText(currentDay);
        mTvStartSelectTime.setText(firstDay);
        setStartEndTimeInfo(firstDay, currentDay);

        highLightText(mTimeCurMonthTxt);
        disHighLightText(mTimeTodayTxt, mTvStartSelectTime, mTvEndSelectTime);
    }

    /**
     * Sets committed and pending together, so reopening the popup after a quick load shows the
     * quick range, and both dialogs get new bounds.
     */
    private void setStartEndTimeInfo(String startTime, String endTime) {
        mStartTime = startTime;
        mEndTime = endTime;

        mStartTmpString = startTime;
        mEndTmpString = endTime;

        configDialogSetting(mStartTime, mEndTime);
    }

    /**
     * Tints each given view with base_fc_c1, while disHighLightText uses base_fc_c4. After each
     * load exactly one group is highlighted: today, month, or the two range texts.
     */
    private void highLightText(TextView... tvList) {
        if (tvList == null) {
            return;
        }
        for (TextView tv : tvList) {
            tv.setTextColor(getContext().getResources().getColor(R.color.base_fc_c1));
        }
    }

    private void disHighLightText(TextView... tvList) {
        if (tvList == null) {
            return;
        }

        for (TextView tv : tvList) {
            tv.setTextColor(getContext().getResources().getColor(R.color.base_fc_c4));
        }
    }

    /**
     * The start dialog gets the end date with flag true and the end dialog gets the start date
     * with flag false, so each knows the opposite bound. Either argument may still be null.
     */
    private void configDialogSetting(String currentStart, String currentEnd) {
        mStartDialog.setHadSelectedTime(currentEnd, true);
        mEndDialog.setHadSelectedTime(currentStart, false);
    }

    private void showTimeSelectWindow() {
        if (mSeparateListener != null) {
            // The popup shows the pending strings, not the committed ones.
            mTvTmpShowStartSelect.setText(mStartTmpString);
            mTvTmpShowEndSelect.setText(mEndTmpString);

            mSeparateListener.showSelectTimePopWindow(mTimePopWindow);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes any open dialog or popup before the view leaves its window.
        dismissShowingDialog();
        unBinderButterKnife();
        super.onDetachedFromWindow();
    }

    private void unBinderButterKnife() {
    }

    private void dismissShowingDialog() {
        if (mStartDialog != null && mStartDialog.isShowing()) {
            mStartDialog.dismiss();
        }

        if (mEndDialog != null && mEndDialog.isShowing()) {
            mEndDialog.dismiss();
        }

        if (mTimePopWindow != null && mTimePopWindow.isShowing()) {
            mTimePopWindow.dismiss();
        }
    }



    /*********************
     *      Callback     *
     * *******************/
    @Override
    public void onEvent(TimeRefreshEvent messageEvent) {
        // month is zero-based; month and day are padded to two digits
        int month = messageEvent.mMonth + 1;
        // For example, mMonth 11 and mDay 3 give "-12-03" after the year.
        String dateString = messageEvent.mYear + "-" + (month < 10 ? "0" + month : month) + "-"
                + (messageEvent.mDay < 10 ? "0" + messageEvent.mDay : messageEvent.mDay);

        // Enum ordinals are compared. A type matching neither branch leaves both pending dates
        // unchanged, yet both dialogs are still refreshed below.
        if (messageEvent.mType.ordinal() == CalendarDialog.TimeType.query_start.ordinal()) {
            mTvTmpShowStartSelect.setText(dateString);
            mStartTmpString = dateString;
        } else if (messageEvent.mType.ordinal() == CalendarDialog.TimeType.query_end.ordinal()) {
            mTvTmpShowEndSelect.setText(dateString);
            mEndTmpString = dateString;
        }

        // Each pick refreshes both dialogs' bounds, so the other dialog sees the new date before
        // it opens.
        configDialogSetting(mStartTmpString, mEndTmpString);
    }

    /**
     * Loads the current month by default. Call it after setSeparateListener; without a listener
     * only the type is recorded.
     */
    public void initDefaultLoadState() {
        mCurrentLoadType = mMonthTime;
        loadShopList(mCurrentLoadType);
    }

    public void setSeparateListener(SeparateHeaderListener listener) {
        mSeparateListener = listener;
    }

    /**
     * Only later dialog opens use the new context, by rebuilding their dialog; the popup keeps the
     * one it was built with.
     */
    public void updateContext(Context context) {
        this.mContext = context;
    }

    public String getStartTime() {
        return mStartTime;
    }

    /**
     * The setters change only the committed values, not the header text, the pending strings or
     * the dialogs.
     */
    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    /**
     * Implemented by the host. loadSelectTimeListInfo receives each range to load.
     * showSelectTimePopWindow must display the popup, because this view never shows it itself.
     */
    public interface SeparateHeaderListener {
        void loadSelectTimeListInfo(String startTime, String endTime);
        void showSelectTimePopWindow(PopupWindow timePopWindow);
    }
}
