package com.lanvitor.android.widgets.fullScreenSelector.listener;

public interface OnSelectListener<T> {
    void onSelected(String type, String key, int position, T item);
}
