/*
 * Collects several car entries, each a map identified by its code, and renders the selection as a
 * JSON array. Unlike the base toggle, selecting an entry whose code is already present, or which
 * has no code, leaves the list unchanged instead of removing anything.
 */
package com.lanvitor.android.widgets.fullScreenSelector.select;

import com.lanvitor.android.widgets.fullScreenSelector.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MultiCarSelect extends MultiSelect<Map,JSONArray> {

    @Override
    public int contain(Map item) {
        List<Map> list = getSelectedList();
        if (list.size() <= 0){
            // With nothing selected yet, a null item or one whose code StringUtils.isNULL rejects
            // is refused; anything else may be added.
            return item == null || StringUtils.isNULL((String) item.get("code")) ? -2 : -1;
        }
        for (int i = 0 ;i < list.size();i++){
            String nativeCode = (String) list.get(i).get("code");
            String incomingCode = (String) item.get("code");
            if (StringUtils.isNULL(incomingCode)){
                return -2;
            }
            if (nativeCode.equals(incomingCode)){
                return -2;
            }
        }
        return -1;
    }

    /**
     * 删除选中列表中所有空的Map
     */
    public final void removeEmptySelections() {
        // Emptied maps are dropped before each selection, so they neither block a code check nor
        // stay in the output array.
        Iterator<Map> iterator = getSelectedList().iterator();
        while (iterator.hasNext()){
            Map<String,List> map = iterator.next();
            if (map.isEmpty()){
                iterator.remove();
            }
        }
    }

    @Override
    public JSONArray formatOption(List<Map> selectedList) {
        // The collection constructor wraps each map as a JSONObject, giving one object per
        // selected entry.
        return new JSONArray(selectedList);
    }

    @Override
    public JSONArray onSelect(Map item) {
        removeEmptySelections();
        int result = contain(item);
        // Only -1 appends; -2 keeps the list as it is, so selecting twice never duplicates or
        // toggles off.
        if (result == -1){
            getSelectedList().add(item);
        }
        return formatOption(getSelectedList());
    }
}
