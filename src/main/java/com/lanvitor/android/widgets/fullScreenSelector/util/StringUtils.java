package com.lanvitor.android.widgets.fullScreenSelector.util;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Blank, or the text "null" that a null turned into a string leaves.
     */
    public static boolean isNULL(String s) {
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }
}
