/*
 * Serializable share payload for a link, holding a title, body text, target URL and image URL;
 * each setter assigns its public field, and @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class ShareLinkItem implements Serializable {
    public String title;
    public String content;
    public String url;
    public String imageUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
