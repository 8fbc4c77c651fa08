package com.lanvitor.watchdog.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lanvitor.watchdog.service.helper.Plugin;

@SuppressLint("ApplySharedPref")
public class PluginCenter extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder. Clients call getService on it to reach this running service
        // instance.
        return new HttpLoggingBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void registerPlugin(Plugin plugin, String... urls) {

    }

    public static void registerPlugin(Plugin plugins) {
    }

    public static void init(Application application) {
    }

    public class HttpLoggingBinder extends Binder {

        public PluginCenter getService() {
            return PluginCenter.this;
        }
    }
}
