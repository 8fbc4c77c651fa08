/*
 * Small static helpers: a JSON validity check and an hour-minute-second formatter for millisecond
 * timestamps.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.common;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;

public class Util {

    /**
     * Returns false for null or empty input, or when Gson throws while parsing it; any exception
     * counts as invalid.
     */
    public static boolean checkJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonParser parser = new JsonParser();
            parser.parse(json);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm:ss").format(time);
    }

}
