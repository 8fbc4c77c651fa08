/*
 * Keeps an ordered list of picks and toggles each item through onSelect. contain decides whether
 * to append the item or remove the entry at the returned index. The base contain always answers -1
 * and formatOption returns null, so subclasses supply both.
 */
package com.lanvitor.android.widgets.fullScreenSelector.select;

import java.util.ArrayList;
import java.util.List;

public class MultiSelect<K,T> extends Select<K,T> {
    public List<K> selectedList = new ArrayList<>();
    @Override
    public T getFormatedResult() {
        return formatOption(selectedList);
    }

    @Override
    public List<K> getSelectedList() {
        return selectedList;
    }

    @Override
    public T onSelect(K item) {
        int result = contain(item);
        if (result == -1){
            selectedList.add(item);
        }else {
            // result is an int, so this is remove by position, not by object; contain must return
            // a valid index here.
            selectedList.remove(result);
        }
        return formatOption(selectedList);
    }

    public T formatOption(List<K> list){
        return null;
    }

    @Override
    public void setSelectedList(List<K> items) {
        // Copies into the existing list instead of adopting the caller's, so later edits to items
        // do not change the selection.
        this.selectedList.clear();
        this.selectedList.addAll(items);
    }

    /**
     * @return 在列表中的index,如果不在则为-1
     */
    public int contain(K item){
        return -1;
    }

}
