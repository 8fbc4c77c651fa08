/*
 * Formats a Calendar's own day, or the first day of its month, as a date string without changing
 * the caller's calendar.
 */
package com.lanvitor.android.sdk.heatmap.lib.widget.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates of the calendar's month as yyyy-MM-dd. */
public class CalendarUtils {
    public static String getSelectMonthCurrentDay(Calendar calendar) {
        return format(calendar);
    }

    public static String getSelectMonthStartDay(Calendar calendar) {
        // The clone keeps the caller's calendar on its selected day; day 17 of a month gives day
        // 01 of the same month.
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return format(first);
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
