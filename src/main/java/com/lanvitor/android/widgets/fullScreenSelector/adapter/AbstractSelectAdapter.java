/*
 * Base for the selector adapters: it keeps the highlighted row, -1 for none, and requires section
 * lookup, a click listener and a Select.
 */
package com.lanvitor.android.widgets.fullScreenSelector.adapter;

import android.widget.BaseAdapter;

import com.lanvitor.android.widgets.fullScreenSelector.listener.OnItemClickListener;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;

public abstract class AbstractSelectAdapter<K, T> extends BaseAdapter {
    public int selectedPos = -1;

    public abstract int getPositionForSection(int section);

    public abstract void setOnItemClickedListener(OnItemClickListener<K> onItemClickListener);

    public abstract void setSelect(Select<K, T> select);

    /**
     * Clears the highlight and redraws without replacing any data.
     */
    public final void updateListView() {
        selectedPos = -1;
        notifyDataSetChanged();
    }
}
