/*
 * Serializable share payload holding a single plain text string, which @Keep preserves through
 * code shrinking.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class ShareTextItem implements Serializable {
    public String text;

    public void setText(String text) {
        this.text = text;
    }
}
