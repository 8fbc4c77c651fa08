package com.lanvitor.sdk.webv.capture.tower.interfaces;

/**
 * A page-capture emulation with a lifecycle.
 */
public interface ITowerEmulation {
    void onCreate();

    void onDestroy();
}
