/*
 * Lets a caller pick a location on a map screen and get it back through a callback.
 * getLocationInMap first registers a one-shot local broadcast receiver for the shared action
 * filter, then starts AMapActivity. That receiver unregisters itself on the first matching
 * broadcast and hands the MapLocation extra to the callback.
 */
package com.lanvitor.android.sdk.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvitor.android.sdk.map.entity.MapLocation;
import com.lanvitor.android.sdk.map.view.AMapActivity;

public class AMapManager {


    /**
     * Only local broadcasts carrying this action reach the receivers registered below.
     */
    public final IntentFilter sAMapReceiverFilter = new IntentFilter("com.lanvitor.android.sdk.amap_location.receiver");

    public static final AMapManager ourInstance = new AMapManager();

    public static AMapManager getInstance() {
        return ourInstance;
    }

    private void registerLocationReceiver(Context context, final IaMapLocation callback) {//注册广播监听器
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering before reading the extra limits each receiver to one delivery,
                // even when the extra is missing and no callback runs.
                localBroadcastManager.unregisterReceiver(this);//只接收一次结果
                MapLocation requestLocation = intent.getParcelableExtra("amap_locationData");
                if (requestLocation != null) {
                    Log.d("Location_FCMap", requestLocation.toString());
                    callback.selectedLocation(requestLocation);
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, sAMapReceiverFilter);
    }


    public void getLocationInMap(Context context, IaMapLocation location) {
        // Registered before the activity starts, so a listener exists before any result can come
        // back; each call adds its own receiver.
        registerLocationReceiver(context.getApplicationContext(), location); //注册广播监听器
        Intent intent = new Intent(context, AMapActivity.class); //请求从Amap 获取Location
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
