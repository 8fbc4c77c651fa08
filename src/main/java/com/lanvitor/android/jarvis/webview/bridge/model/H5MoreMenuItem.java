/*
 * One H5 menu entry, with a numeric id, label text and image string, read through getters and kept
 * unrenamed by @Keep.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class H5MoreMenuItem implements Serializable {
    public int id;
    public String text;
    public String image;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
