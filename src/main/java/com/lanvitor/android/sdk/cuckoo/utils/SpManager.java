/*
 * Wraps one private SharedPreferences file named cuckoo with typed getters and setters, one key
 * each, plus Gson for storing StaticInfoBean as JSON. All access goes through the single static
 * instance. Most writes use apply, which returns before the disk write. The two crash writes use
 * commit, so the value is on disk before the process can end.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.entity.StaticInfoBean;

/**
 * Cuckoo 的持久化状态：启动与崩溃计数、触发器开关、日志回捞会话、待上传的崩溃与 ANR 信息。
 */
public final class SpManager {

    /**
     * Created on first use, which must come after Cuckoo.init has set the application.
     */
    public static final SpManager instance = new SpManager();

    public final SharedPreferences prefs;
    public final Gson gson = new Gson();

    public SpManager() {
        this.prefs = Cuckoo.getApplication().getSharedPreferences("cuckoo", Context.MODE_PRIVATE);
    }

    public static SpManager getInstance() {
        return instance;
    }

    public int getAppCrashCount() {
        // Counts start at 0 when never written.
        return prefs.getInt("appCrashCount", 0);
    }

    public void setAppCrashCount(int count) {
        prefs.edit().putInt("appCrashCount", count).apply();
    }

    public int getAppLauncherCount() {
        return prefs.getInt("appLauncherCount", 0);
    }

    public void setAppLauncherCount(int count) {
        prefs.edit().putInt("appLauncherCount", count).apply();
    }

    public String getSessionId() {
        // An empty string means no active log-retrieval session; PushLogUtil sets it back to empty
        // after a successful upload.
        return prefs.getString("sessionId", "");
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString("sessionId", sessionId).apply();
    }

    public boolean getShakeEnable() {
        // The shake and capture triggers default to enabled.
        return prefs.getBoolean("shakeEnable", true);
    }

    public void setShakeEnable(boolean enable) {
        prefs.edit().putBoolean("shakeEnable", enable).apply();
    }

    public boolean getCaptureEnable() {
        return prefs.getBoolean("captureEnable", true);
    }

    public void setCaptureEnable(boolean enable) {
        prefs.edit().putBoolean("captureEnable", enable).apply();
    }

    public String getCrashPicture() {
        return prefs.getString("crashPicture", "");
    }

    public void setCrashPicture(String path) {
        // commit: the process is about to end after a crash
        prefs.edit().putString("crashPicture", path).commit();
    }

    public String getAnrPicture() {
        return prefs.getString("anrPicture", "");
    }

    public void setAnrPicture(String path) {
        prefs.edit().putString("anrPicture", path).apply();
    }

    public StaticInfoBean getCrashStaticInfo() {
        // Returns null when nothing is stored, because Gson yields null for a null JSON string.
        return gson.fromJson(prefs.getString("crashStaticInfo", null), StaticInfoBean.class);
    }

    public void setCrashStaticInfo(StaticInfoBean info) {
        // Storing null counts as removing the key in SharedPreferences, so the getter then returns
        // null.
        prefs.edit().putString("crashStaticInfo", info == null ? null : gson.toJson(info)).commit();
    }

    public StaticInfoBean getAnrStaticInfo() {
        return gson.fromJson(prefs.getString("anrStaticInfo", null), StaticInfoBean.class);
    }

    public void setAnrStaticInfo(StaticInfoBean info) {
        // Unlike the crash variant this uses apply, so the value may not be on disk if the process
        // dies right away.
        prefs.edit().putString("anrStaticInfo", info == null ? null : gson.toJson(info)).apply();
    }
}
