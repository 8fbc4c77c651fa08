/*
 * Has a single int reply field; @Keep keeps its name action unchanged in serialized JSON.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * AlertBridge 的结果：0 取消，1 确认
 */
@Keep
public final class AlertBridgeResultItem implements Serializable {
    /**
     * No range check is made, so values other than 0 and 1 pass through.
     */
    public int action;

    public void setAction(int action) {
        this.action = action;
    }
}
