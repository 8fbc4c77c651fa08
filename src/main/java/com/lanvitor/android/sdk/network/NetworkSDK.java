/*
 * Holds the one process-wide NetworkInterface that supplies version, app name and token to the
 * rest of the SDK. setup must run with a non-null interface before getNetworkInterface, which
 * throws IllegalArgumentException until one is stored.
 */
package com.lanvitor.android.sdk.network;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public final class NetworkSDK {

    public static volatile NetworkInterface sNetworkInterface;
    public static volatile boolean isSetup;

    public static void setup(NetworkInterface iNetwork){
        if(isSetup){
            return;
        }
        if (iNetwork == null) {
            throw new IllegalArgumentException("The NetworkInterface should be set");
        }
        // Once isSetup is true, later calls return at the first check, so the first non-null
        // interface is kept and the Android log adapter is not added again through this path.
        if(sNetworkInterface == null){
            isSetup = true;
            sNetworkInterface = iNetwork;
            Logger.addLogAdapter(new AndroidLogAdapter());
        }
    }

    public static NetworkInterface getNetworkInterface(){
        if (sNetworkInterface == null) {
            throw new IllegalArgumentException("The NetworkInterface should be set");
        }
        return sNetworkInterface;
    }

}
