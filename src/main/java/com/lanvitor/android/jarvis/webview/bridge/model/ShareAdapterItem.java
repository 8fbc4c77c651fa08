/*
 * Holds a list of MenuItem entries together with an OnShareItemClickListener as one Serializable
 * value, with public fields and plain accessors; @Keep stops R8 or ProGuard from removing or
 * renaming the class.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import com.lanvitor.android.jarvis.webview.bridge.widget.OnShareItemClickListener;

import java.io.Serializable;
import java.util.List;

@Keep
public final class ShareAdapterItem implements Serializable {
    public List<MenuItem> shareItemList;
    public OnShareItemClickListener listener;

    /**
     * Stores both references exactly as given, without copying the list or checking either
     * argument for null.
     */
    public ShareAdapterItem(List<MenuItem> shareItemList, OnShareItemClickListener listener) {
        this.shareItemList = shareItemList;
        this.listener = listener;
    }

    public OnShareItemClickListener getListener() {
        return listener;
    }

    public List<MenuItem> getShareItemList() {
        return shareItemList;
    }

    public void setListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    public void setShareItemList(List<MenuItem> shareItemList) {
        this.shareItemList = shareItemList;
    }

}
