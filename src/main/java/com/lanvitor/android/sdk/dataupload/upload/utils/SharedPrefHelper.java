/*
 * Stores one PluginExtraInfo per collect plugin as a JSON string in the private "dataupload"
 * preferences, keyed by the plugin's code, through one lazily created instance built on
 * UploadManager's application.
 */
package com.lanvitor.android.sdk.dataupload.upload.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.dataupload.collect.CollectPlugin;
import com.lanvitor.android.sdk.dataupload.collect.db.PluginExtraInfo;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;

/**
 * Per-plugin extra info, kept as JSON under the plugin code.
 */
public final class SharedPrefHelper {

    public static volatile SharedPrefHelper sInstance;

    public final SharedPreferences mPreferences;

    public SharedPrefHelper(Context context) {
        mPreferences = context.getSharedPreferences("dataupload", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field creates the instance once;
     * UploadManager.getApplication must already return a context by the first call.
     */
    public static SharedPrefHelper getInstance() {
        if (sInstance == null) {
            synchronized (SharedPrefHelper.class) {
                if (sInstance == null) {
                    sInstance = new SharedPrefHelper(UploadManager.getApplication());
                }
            }
        }
        return sInstance;
    }

    public PluginExtraInfo getPluginExtraInfo(CollectPlugin<?> plugin) {
        // Gives null when nothing was saved under the code, since Gson returns null for null JSON.
        return new Gson().fromJson(mPreferences.getString(plugin.pluginCode(), null), PluginExtraInfo.class);
    }

    public void setPluginExtraInfo(CollectPlugin<?> plugin, PluginExtraInfo info) {
        // apply writes in the background, so a failure to persist is not reported here.
        mPreferences.edit().putString(plugin.pluginCode(), new Gson().toJson(info)).apply();
    }
}
