/*
 * Small string helpers: null-tolerant empty and blank checks, trimming, formatting, a URL scheme
 * test, card-number grouping and making part of a text clickable.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        // Whitespace counts as content here, while isBlank trims first, so " " is blank but not
        // empty.
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Trimmed, or "" for null. */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String format(String format, Object... args) {
        // Locale.CHINA fixes digits and separators whatever the device locale is.
        return String.format(Locale.CHINA, format, args);
    }

    public static boolean isHttpOrHttps(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Digits in groups of four: "6222 0212 3456". */
    public static String formatBankCardNo(String cardNo) {
        // Spaces are stripped first, so formatting an already grouped number gives the same
        // result, and other characters are kept: "6222021234" becomes "6222 0212 34".
        String digits = cardNo == null ? "" : cardNo.replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) out.append(' ');
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    /** The text with its last occurrence of target made clickable. */
    public static CharSequence replaceToClickableText(String text, String target, ClickableSpan span) {
        SpannableString result = new SpannableString(text);
        // target must be non-null; if it doesn't occur, the text comes back without a span.
        int start = text.lastIndexOf(target);
        if (start >= 0) {
            result.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
