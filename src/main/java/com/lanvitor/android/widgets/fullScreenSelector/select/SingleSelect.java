/*
 * Keeps a single pick. onSelect replaces the list contents with the new item and also stores it in
 * selectedItem. getFormatedResult formats the list's first entry, falling back to selectedItem
 * when the list is empty.
 */
package com.lanvitor.android.widgets.fullScreenSelector.select;

import java.util.ArrayList;
import java.util.List;

public class SingleSelect<K,T> extends Select<K,T> {
    public List<K> selectedItems = new ArrayList<>();
    public K selectedItem;
    @Override
    public T getFormatedResult() {
        if (selectedItems.size() > 0){
            return formatOption(selectedItems.get(0));
        }else {
            return formatOption(selectedItem);
        }
    }

    @Override
    public List<K> getSelectedList() {
        // More than one entry throws, so passing several items to setSelectedList makes later
        // reads of the list fail.
        if (selectedItems.size() > 1){
            throw new ArrayIndexOutOfBoundsException();
        }
        return selectedItems;
    }

    @Override
    public T onSelect(K item) {
        selectedItems.clear();
        selectedItems.add(item);
        selectedItem = item;
        return formatOption(item);
    }

   public T formatOption(K item){
        return null;
    }

    @Override
    public void setSelectedList(List<K> items) {
        // Does not touch selectedItem, so after setting an empty list the formatted result still
        // falls back to the last item chosen through onSelect.
        selectedItems.clear();
        selectedItems.addAll(items);
    }
}
