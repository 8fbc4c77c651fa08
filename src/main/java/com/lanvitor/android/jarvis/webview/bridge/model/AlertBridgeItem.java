/*
 * @Keep keeps these field names from being renamed by code shrinking, so the fields can be filled
 * from H5 JSON by name.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * AlertBridge 的参数：标题、内容、取消与确认按钮文字
 */
@Keep
public final class AlertBridgeItem implements Serializable {
    public String title;
    public String message;
    public String cancel;
    /**
     * other holds the label of the confirming button, paired with cancel.
     */
    public String other;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCancel() {
        return cancel;
    }

    public String getOther() {
        return other;
    }
}
