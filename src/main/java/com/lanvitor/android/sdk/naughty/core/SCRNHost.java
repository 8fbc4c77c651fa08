/*
 * An abstract ReactNativeHost base for the container's hosts; it only passes the application on to
 * the superclass.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

/**
 * 容器的 ReactNativeHost 基类
 */
public abstract class SCRNHost extends ReactNativeHost {
    public SCRNHost(Application application) {
        super(application);
    }
}
