/*
 * Formats dates with a caller-given SimpleDateFormat pattern and reads today's day of month. Both
 * use the device clock and its default time zone.
 */
package com.lanvitor.android.sdk.wallet.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 简易的时间格式化工具
 */
public class DateUtils {

    public static final String FULL_ST_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化系统时间，如：yyyy-MM-dd HH:mm:ss
     *
     * @param partten 表示的时间规则串，如：yyyy-MM-dd HH:mm:ss
     * @return 格式化约定好的时间串
     */
    public static String format(String partten) {
        return format(partten, new Date());
    }

    public static String format(String partten, Date date) {
        // A fresh formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(partten, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 获取系统的日期
     */
    public static int getDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Yields 1 to 31 for the current day in the default time zone.
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
