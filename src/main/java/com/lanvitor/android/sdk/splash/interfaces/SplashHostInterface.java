package com.lanvitor.android.sdk.splash.interfaces;

/**
 * What the host app tells the splash SDK: where its piebridge server is and its app name.
 */
public interface SplashHostInterface {

    /**
     * Base URL of the piebridge server, ending with "/"
     */
    String getPiebridgeHost();

    String getAppName();
}
