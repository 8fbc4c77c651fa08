/*
 * Looks up the current network type through DeviceInfoCollector on every broadcast it receives and
 * passes it to the registered listener. The lookup runs even when no listener is set.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String WIFI_TYPE = "WIFI";

    /**
     * Stays null until setNetWorkChangeListener is called; with no listener, broadcasts are
     * ignored.
     */
    public NetWorkChangeListener netWorkChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String networkType = new DeviceInfoCollector(context).getNetworkType();
        if (netWorkChangeListener != null) {
            netWorkChangeListener.onNetWorkChange(networkType);
        }
    }

    public void setNetWorkChangeListener(NetWorkChangeListener listener) {
        this.netWorkChangeListener = listener;
    }

    public interface NetWorkChangeListener {
        void onNetWorkChange(String typeName);
    }
}
