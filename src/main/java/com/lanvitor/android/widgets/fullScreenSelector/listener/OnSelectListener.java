/*
 * Receives a selection as label, value, position and item.
 */
package com.lanvitor.android.widgets.fullScreenSelector.listener;

public interface OnSelectListener<T> {
    void onSelected(String label, String value, int position, T item);
}
