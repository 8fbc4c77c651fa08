/*
 * Formats one selected car entry, given as a nested map, into a JSON object whose depth follows
 * the selector level. A brand gives code, logo and name. A series adds the chosen child under
 * selectedRows. A model adds a further grandchild under that child. Each deeper level is read from
 * the selectedRows key of the map above it.
 */
package com.lanvitor.android.widgets.fullScreenSelector.select;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleCarSelect extends SingleSelect<Map,JSONObject> {
     public final static int BRAND_LEVEL = 0;
     public final static int SERIES_LEVEL = 1;
     public final static int MODEL_LEVEL = 2;
     /**
      * Fixed at construction and checked on every formatOption call; values other than the three
      * constants make formatting throw.
      */
     public int level = 0;
    public SingleCarSelect(int level){
        super();
        this.level = level;
    }
    @Override
    public JSONObject formatOption(Map item) {
        JSONObject object = new JSONObject();
        try {
            if (level == BRAND_LEVEL){
                if (item != null) {
                    object.put("code", item.get("code"));
                    object.put("logo", item.get("logo"));
                    object.put("name", item.get("name"));
                }
            }else if (level == SERIES_LEVEL){
                // Always writes a selectedRows array, even an empty one when the map has no child.
                // For example, a series map {code:A, selectedRows:{code:B}} gives
                // {"code":"A","selectedRows":[{"code":"B"}]}.
                if (item != null) {
                    object.put("code", item.get("code"));
                    object.put("logo", item.get("logo"));
                    object.put("name", item.get("name"));
                    JSONObject selectedRowsObj = new JSONObject();
                    JSONArray selectedRows = new JSONArray();
                    // The child must itself be a Map; any other value throws ClassCastException,
                    // which the JSONException handler does not catch.
                    Map selectedRow = (Map)item.get("selectedRows");
                    if (selectedRow != null){
                        selectedRowsObj.put("code", selectedRow.get("code"));
                        selectedRowsObj.put("logo", selectedRow.get("logo"));
                        selectedRowsObj.put("name", selectedRow.get("name"));

                        selectedRows.put(selectedRowsObj);
                    }
                    object.put("selectedRows", selectedRows);
                }
            }else if (level == MODEL_LEVEL){
                // Unlike the series level, the outer selectedRows key is written only when a child
                // exists. For example, {code:A, selectedRows:{code:B, selectedRows:{code:C}}}
                // gives A with child B holding grandchild C.
                if (item != null) {
                    object.put("code", item.get("code"));
                    object.put("logo", item.get("logo"));
                    object.put("name", item.get("name"));
                    JSONObject selectedRowsObj = new JSONObject();
                    JSONArray selectedRows = new JSONArray();
                    Map selectedRow = (Map)item.get("selectedRows");
                    if (selectedRow != null){
                        selectedRowsObj.put("code", selectedRow.get("code"));
                        selectedRowsObj.put("logo", selectedRow.get("logo"));
                        selectedRowsObj.put("name", selectedRow.get("name"));

                        JSONObject selectedRowsSecObj = new JSONObject();
                        JSONArray selectedRowsSecArray = new JSONArray();
                        Map selectedRowsSecRow = (Map)selectedRow.get("selectedRows");
                        if (selectedRowsSecRow != null){
                            // The grandchild carries displayName instead of logo.
                            selectedRowsSecObj.put("code",selectedRowsSecRow.get("code"));
                            selectedRowsSecObj.put("name",selectedRowsSecRow.get("name"));
                            selectedRowsSecObj.put("displayName",selectedRowsSecRow.get("displayName"));

                            selectedRowsSecArray.put(selectedRowsSecObj);

                            // The child gets its own selectedRows array only when a grandchild
                            // exists.
                            selectedRowsObj.put("selectedRows",selectedRowsSecArray);
                        }
                        selectedRows.put(selectedRowsObj);
                        object.put("selectedRows", selectedRows);
                    }

                }
            }else {
                // Thrown outside the JSONException handler, so it reaches the caller of
                // formatOption.
                throw new IllegalArgumentException();
            }
        } catch (JSONException e) {
            // The exception is only printed; the object is returned with whatever fields were
            // written before the failure.
            e.printStackTrace();
        }
        return object;
    }

}
