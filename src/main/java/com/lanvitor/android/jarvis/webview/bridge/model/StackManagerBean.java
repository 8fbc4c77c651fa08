/*
 * Wraps a single String tag in a Serializable, @Keep-protected bean; the tag is null until set.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class StackManagerBean implements Serializable {

    public String tagStr;

    public String getTagStr() {
        return tagStr;
    }

    public void setTagStr(String tagStr) {
        this.tagStr = tagStr;
    }
}
