package com.lanvitor.android.library.utils;

public final class FormatUtils {

    /**
     * The priority as a number: "500" gives 500; null or text that is not a number gives 0.
     */
    public static int getFormatedPriority(String priority) {
        try {
            return Integer.parseInt(priority.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
