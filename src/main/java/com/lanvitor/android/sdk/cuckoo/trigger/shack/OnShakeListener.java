/*
 * Callbacks for when a shake gesture begins and when it ends.
 */
package com.lanvitor.android.sdk.cuckoo.trigger.shack;

/**
 * 摇一摇的开始与结束
 */
public interface OnShakeListener {
    void onShake();

    void onShakeStop();
}
