/*
 * Paired callbacks for when shaking begins and when it ends.
 */
package com.lanvitor.android.library.shake;

/**
 * 摇一摇的开始与结束
 */
public interface OnShakeListener {
    void onShake();

    void onShakeStop();
}
