/*
 * Receives the clicked object, typed K.
 */
package com.lanvitor.android.widgets.fullScreenSelector.listener;

public interface OnItemClickListener<K> {
    void onItemClicked(K obj);
}
