/*
 * Keeps the shake center config as Gson JSON, plus an update time string, in one private
 * SharedPreferences file.
 */
package com.lanvitor.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.library.ShakeCenter;
import com.lanvitor.android.library.shake.ConfigBean;

public final class SpManager {

    /**
     * Created eagerly when the class loads, so ShakeCenter.getCurrentApplication() must already
     * return an application by then or the constructor fails.
     */
    public static final SpManager instance = new SpManager();

    public final SharedPreferences prefs;
    public final Gson gson;

    public SpManager() {
        this.prefs = ShakeCenter.getCurrentApplication().getSharedPreferences("SCCShakeCenter", Context.MODE_PRIVATE);

        this.gson = new Gson();
    }

    public static SpManager getInstance() {
        return instance;
    }

    public ConfigBean getShakeCenterConfig() {
        // Returns null when nothing is stored yet.
        String jsonString = prefs.getString("shake_center_config", "");
        if (!TextUtils.isEmpty(jsonString)) {
            return gson.fromJson(jsonString, ConfigBean.class);
        }
        return null;
    }

    public void setShakeCenterConfig(ConfigBean model) {
        String modelStr = gson.toJson(model);
        // apply() writes to disk asynchronously, but the in-memory value is visible to later reads
        // at once.
        prefs.edit().putString("shake_center_config", modelStr).apply();
    }

    public String getUpdateTime(){
        // Defaults to "0" when no time has been stored.
        return this.prefs.getString("updateTime", "0");
    }

    public void setUpdateTime(String timestamp){
        prefs.edit().putString("updateTime", timestamp).apply();
    }
}
