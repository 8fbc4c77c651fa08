package com.lanvitor.android.sdk.heatmap.lib.widget.misc;

import com.lanvitor.android.sdk.heatmap.lib.widget.CalendarDialog;

/** A date picked in a CalendarDialog (month 0-based, as DatePicker gives it). */
public class TimeRefreshEvent {
    public CalendarDialog.TimeType mType;
    public int mYear;
    public int mMonth;
    public int mDay;

    public TimeRefreshEvent(CalendarDialog.TimeType type, int year, int month, int day) {
        mType = type;
        mYear = year;
        mMonth = month;
        mDay = day;
    }
}
