/*
 * Menu entry with two possible icon sources. Each shorter constructor fills the unused source with
 * null or 0.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import java.io.Serializable;

/**
 * 更多/分享面板中的一项：图标为资源 id 或地址
 */
public final class MenuItem implements Serializable {
    public int id;
    public String text;
    public String iconUrl;
    public int iconRes;

    public MenuItem(int id, String text, int iconRes) {
        // Resource constructor, which sets iconUrl to null. For example, new MenuItem(1, "Share",
        // R.drawable.x) has iconUrl null.
        this(id, text, null, iconRes);
    }

    public MenuItem(int id, String text, String iconUrl) {
        // URL constructor, which sets iconRes to 0; Android never uses 0 as a resource id.
        this(id, text, iconUrl, 0);
    }

    public MenuItem(int id, String text, String iconUrl, int iconRes) {
        this.id = id;
        this.text = text;
        this.iconUrl = iconUrl;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconRes() {
        return iconRes;
    }
}
