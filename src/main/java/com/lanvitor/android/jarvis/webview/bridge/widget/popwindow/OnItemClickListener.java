/*
 * Callback for a tap on a popup item view at a position.
 */
package com.lanvitor.android.jarvis.webview.bridge.widget.popwindow;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
