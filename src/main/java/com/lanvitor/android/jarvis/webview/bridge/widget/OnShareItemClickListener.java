/*
 * Callback for a tap on a share menu item and its position.
 */
package com.lanvitor.android.jarvis.webview.bridge.widget;

import com.lanvitor.android.jarvis.webview.bridge.model.MenuItem;

public interface OnShareItemClickListener {
    void onItemClick(MenuItem item, int position);
}
