/*
 * Holds the parsed reply that lists bundle versions, where an items list is wrapped inside a data
 * object.
 */
package com.lanvitor.android.sdk.naughty.model;

import java.util.List;

/**
 * RN 包历史版本接口的返回体 {"data": {"items": [...]}}
 */
public class BundleList {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Both this field and the outer one stay null unless they are set, so callers must check each
     * level.
     */
    public static class Data {
        private List<BundleDetailModel> items;

        public List<BundleDetailModel> getItems() {
            return items;
        }

        public void setItems(List<BundleDetailModel> items) {
            this.items = items;
        }
    }
}
