package com.lanvitor.android.widgets.fullScreenSelector.select;

import java.util.List;

/**
 * What a selector has chosen: items of type K, handed out formatted as T.
 */
public abstract class Select<K, T> {

    public abstract T getFormatedResult();

    public abstract List<K> getSelectedList();

    public abstract T onSelect(K item);

    public abstract void setSelectedList(List<K> items);
}
