package com.lanvitor.android.sdk.network;

/**
 * What the host app tells the network SDK for the headers it adds.
 */
public interface NetworkInterface {
    String getToken();

    String getAppName();

    String getVersion();

    boolean isDebug();
}
