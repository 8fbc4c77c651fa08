/*
 * Wraps H5's menu list. getItems returns the same list reference, which is null when the items are
 * absent.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * moreInfoBridge 的回应：H5 的更多菜单
 */
@Keep
public final class H5MoreItem implements Serializable {
    public List<H5MoreMenuItem> items;

    public List<H5MoreMenuItem> getItems() {
        return items;
    }
}
