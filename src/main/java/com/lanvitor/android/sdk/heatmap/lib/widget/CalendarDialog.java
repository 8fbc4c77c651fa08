/*
 * Lets the user pick one date in a dialog and hands it back through Callback as a TimeRefreshEvent
 * tagged with the TimeType given at construction. onCreate inflates the layout and wires the
 * confirm button to yes() and the cancel button to cancle(). setHadSelectedTime and setShowTime
 * are called by the owner to supply the other bound of a range and the date to preselect. yes()
 * applies an extra range check for report and query types and the bound comparison, each of which
 * shows a toast and keeps the dialog open on failure, before calling the callback and dismissing.
 */
package com.lanvitor.android.sdk.heatmap.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.Toast;

import com.lanvitor.android.sdk.heatmap.lib.R;
import com.lanvitor.android.sdk.heatmap.lib.widget.misc.TimeRefreshEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarDialog extends Dialog {
    /**
     * 起始预约创建时间
     */
    public String mStartBookTime = "";
    /**
     * 终止预约创建时间
     */
    public String mEndBookTime = "";
    /**
     * 起始销售创建时间
     */
    public String mStartSellTime = "";
    /**
     * 终止销售创建时间
     */

    public String mEndSellTime = "";

    public boolean isBook;
    public boolean isOrderEnd;
    /**
     * Identifies which field the picked date is for; yes() only applies extra limits to the
     * report_* and query_* values, and the value is passed back unchanged in the event.
     */
    public enum TimeType {
        start,
        end,
        follow_start,
        follow_end,
        arrive_start,
        arrive_end,
        visit_start,
        visit_end,
        report_start,
        report_end,
        book_start,
        book_end,
        sale_start,
        sale_end,
        sale_create_start,
        sale_create_end,
        query_start,
        query_end,
        purchase_start,
        purchase_end,
        purchase_create_start,
        purchase_create_end
    }
    public DatePicker selectDatePicker;//日历
    public Context mContext;
    public Callback mCallback;
    public TimeType mType;

    /**
     * Only this constructor sets mType; with the other two it stays null, and yes() then skips the
     * report and query range checks.
     */
    public CalendarDialog(Context context, TimeType type) {
        super(context);
        mType = type;
        mContext = context;
    }

    public CalendarDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CalendarDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Bound to the cancel button; closes the dialog without invoking the callback.
     */
    public void cancle(){
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.heatmap_dialog_select_creat_time);
        // The picker exists only after onCreate runs, so setShowTime and yes() depend on the
        // dialog having been shown first.
        selectDatePicker = (DatePicker)findViewById(R.id.select_date_picker);
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
            }
        });
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    /**
     * 对结束时间进行比较
     */
    public String mTime;
    public boolean mIsEnd;
    /**
     * mTime is the date already chosen for the other end of the range, in year-month-day form;
     * isEnd true makes it an upper bound so yes() rejects a later pick, false makes it a lower
     * bound so yes() rejects an earlier pick, and equal dates pass either way.
     */
    public void setHadSelectedTime(String time,boolean isEnd){
        mTime = time;
        mIsEnd = isEnd;
    }

    /**
     * 设置展示的日历
     */
    public void setShowTime(String time){
        // Expects hyphen-separated year, month and day with a 1-based month; the picker's month is
        // 0-based, so a middle part of 3 becomes month index 2. Empty or null input leaves the
        // picker unchanged.
        if(!TextUtils.isEmpty(time)){
            String[] arr = time.split("-");
            selectDatePicker.updateDate(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));
        }
    }

    public interface Callback{
        void onEvent(TimeRefreshEvent event);
    }

    public void toShow(){
        show();
    }

    /**
     * Decides at the first of year, month or day that differs from today; an equal day returns
     * false, so today itself is allowed.
     */
    private boolean isSelectTimeOverToday() {
        Calendar instance = Calendar.getInstance();
        if (selectDatePicker.getYear() != instance.get(Calendar.YEAR)) {
            return selectDatePicker.getYear() > instance.get(Calendar.YEAR);
        }
        if (selectDatePicker.getMonth() != instance.get(Calendar.MONTH)) {
            return selectDatePicker.getMonth() > instance.get(Calendar.MONTH);
        }
        return selectDatePicker.getDayOfMonth() > instance.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isReportTimeValid() {
        Calendar instance = Calendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter, e.g. day 31 moved back
        // into a 30-day month becomes day 30.
        instance.add(Calendar.MONTH, -3);

        // 选择的日期不晚于三个月前的同一天时不可选
        boolean beforeLimit;
        if (selectDatePicker.getYear() != instance.get(Calendar.YEAR)) {
            beforeLimit = selectDatePicker.getYear() < instance.get(Calendar.YEAR);
        } else if (selectDatePicker.getMonth() != instance.get(Calendar.MONTH)) {
            beforeLimit = selectDatePicker.getMonth() < instance.get(Calendar.MONTH);
        } else {
            // Uses <= so the day exactly three months back is rejected as well; only later days
            // pass this check.
            beforeLimit = selectDatePicker.getDayOfMonth() <= instance.get(Calendar.DAY_OF_MONTH);
        }
        if (beforeLimit) {
            Toast.makeText(getContext(), "不能选择3个月前的时间！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isSelectTimeOverToday()) {
            // Ordinal equality here matches comparing the enum constants; any type other than
            // report_start gets the end-time message.
            if (mType.ordinal() == TimeType.report_start.ordinal()) {
                Toast.makeText(getContext(), "起始时间不能大于当前日期！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "结束时间不能大于当前日期！", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        return true;
    }

    private boolean isQueryTimeValid() {
        if (isSelectTimeOverToday()) {
            if (mType.ordinal() == TimeType.query_start.ordinal()) {
                Toast.makeText(getContext(), "起始时间不能大于当前日期！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "结束时间不能大于当前日期！", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        return true;
    }

    public void yes(){
        // Built without zero padding, e.g. month index 2 and day 5 give "year-3-5";
        // SimpleDateFormat parsing still accepts one-digit values for the MM and dd fields.
        String selectTime = selectDatePicker.getYear() + "-" + (selectDatePicker.getMonth() + 1) + "-" + selectDatePicker.getDayOfMonth();
        DateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        Date selectDate;

        try {
            selectDate = dateFormat.parse(selectTime);

            // Each failed check has already shown its toast, so returning here leaves the dialog
            // open and the callback uncalled.
            if (mType != null && (mType.ordinal() == TimeType.report_end.ordinal()
                    || mType.ordinal() == TimeType.report_start.ordinal())) {
                if (!isReportTimeValid()) {
                    return;
                }
            }

            if (mType != null && (mType.ordinal() == TimeType.query_start.ordinal()
                    || mType.ordinal() == TimeType.query_end.ordinal())) {
                if (!isQueryTimeValid()) {
                    return;
                }
            }

            //判断结束时间不能小于开始时间
            if(!TextUtils.isEmpty(mTime)){
                // Parsed with the same pattern as the picked date so the two millisecond values
                // are comparable; a malformed mTime jumps to the catch block.
                Date date = dateFormat.parse(mTime);
                if(mIsEnd){
                    if (selectDate.getTime() > date.getTime()) {
                        Toast.makeText(getContext(), "开始时间需小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    if (selectDate.getTime() < date.getTime()) {
                        Toast.makeText(getContext(), "开始时间需小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        } catch (ParseException e) {
            // After a ParseException only the trace is printed; control falls through to the
            // callback, skipping any checks not yet run.
            e.printStackTrace();
        }
        // The event carries the picker's 0-based month rather than the 1-based value in
        // selectTime, and the dialog is dismissed only after the callback returns.
        mCallback.onEvent(new TimeRefreshEvent(mType,selectDatePicker.getYear(),selectDatePicker.getMonth(),selectDatePicker.getDayOfMonth()));
        dismiss();
    }
}
