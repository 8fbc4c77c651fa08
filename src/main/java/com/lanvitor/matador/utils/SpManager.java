/*
 * Wraps a single private SharedPreferences file named "USER", opened through App.getInstance()
 * when the singleton is first created. Typed getters return defaults for missing keys: "" for
 * strings, -1 for ints and false for booleans. Writers use apply(), which updates memory at once
 * and saves to disk later, so a read right after a write sees the new value.
 */
package com.lanvitor.matador.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvitor.android.sdk.dataupload.collect.InformationCollector;
import com.lanvitor.matador.App;

/**
 * 数据缓存分类
 */
public class SpManager {
    public static final String USER_INFO_JSON = "userInfoJson";


    public static final String USER_ACCOUNT = "userAccount";

    public static final String MOBILE_APP_TOKEN = "mobile-App-Token";
    public static final String TOKEN = "token";

    public final SharedPreferences preferences;

    public static class SingletonHolder {
        /**
         * Created when the holder class is first used, so App.getInstance() must already be
         * available at the first getInstance call.
         */
        public static SpManager instance = new SpManager();

        public static SpManager get() {
            return instance;
        }
    }

    public static SpManager getInstance() {
        return SpManager.SingletonHolder.get();
    }

    public SpManager() {
        preferences = App.getInstance().getSharedPreferences("USER", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // The "" default means a missing key and a stored empty string look the same.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value){
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putBoolean(String key, boolean value){
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }


    public String getDeviceId(){
        return getString("appsession_device_id");
    }

    public String getUDID(){
        // A device id is fetched from InformationCollector and stored only when none is saved; if
        // the collector returns empty, the fetch repeats on every call.
        if (TextUtils.isEmpty(getString("appsession_udid"))){
            InformationCollector collector = InformationCollector.getInstance();
            putUDID(collector.getDeviceId(App.getInstance()));
        }

        // Read back after the write, which apply has already made visible in memory.
        return getString("appsession_udid");
    }

    public void putUDID(String value){
        setString("appsession_udid", value);
    }

    public void putDeviceId(String value){
        setString("appsession_device_id", value);
    }
}
