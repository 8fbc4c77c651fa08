/*
 * Static helpers used by the log writer and others: encode a bitmap as PNG bytes, report the
 * active network type, take the first regex capture group from a string, test for the main thread,
 * and write verbose log lines under one fixed tag.
 */
package com.lanvitor.android.sdk.hototogisu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public final class CommonUtils {

    /**
     * Always throws, so any attempt to instantiate fails.
     */
    public CommonUtils() throws Exception{
        throw new IllegalAccessException("can't init me");
    }

    public static byte[] bm2byte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null or recycled bitmap yields an empty array rather than an error.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        return baos.toByteArray();
    }

    static public int getNetType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return -1;
        }
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        // -1 means there is no connectivity service or no active network; otherwise this is the
        // ConnectivityManager type constant.
        return activeNetInfo != null ? activeNetInfo.getType() : -1;
    }

    static public String getSubUtilSimple(String soap,String rgex){
        if(TextUtils.isEmpty(soap) || TextUtils.isEmpty(rgex)){
            return "";
        }
        Pattern pattern = Pattern.compile(rgex);// 匹配的模式
        Matcher m = pattern.matcher(soap);
        // Returns group 1 of the first match, so rgex needs a capture group. For example,
        // "_(.*?)\\." on "net_T.csv.txt" gives "T", and no match gives "".
        return m.find() ? m.group(1) : "";
    }

    public static boolean isInMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    static public void log(String msg){
        // Null or empty messages are dropped.
        if (!TextUtils.isEmpty(msg)){
            Log.v("cuckoo", msg);
        }
    }
}
