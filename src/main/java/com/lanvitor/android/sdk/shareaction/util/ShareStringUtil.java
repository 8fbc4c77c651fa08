package com.lanvitor.android.sdk.shareaction.util;

/**
 * WeChat refuses a message whose title or description is too long: cut them to its limits.
 */
public class ShareStringUtil {

    public static String checkCountOfCharacter(String text, String scene, String field) {
        if (text == null) {
            return "";
        }
        int max = "title".equals(field) ? 512 : 1024;
        return text.length() > max ? text.substring(0, max) : text;
    }
}
