/*
 * Holds one page of bills parsed by Gson from a JSON object whose "items" array maps onto Bill
 * fields by name. isHasMore guesses whether another page exists from the page size alone.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分页显示的单据
 */

public class BillsData implements JsonConvertable<BillsData> {

    public static final int PAGE_SIZE = 40;

    public ArrayList<Bill> items;

    public ArrayList<Bill> getItems() {
        return items;
    }

    public void setItems(ArrayList<Bill> items) {
        this.items = items;
    }

    @Override
    public BillsData fromJson(Context context, JSONObject json) {
        Gson gson = new Gson();
        // Returns a new instance built by Gson; this instance is left unchanged and context is
        // unused.
        return gson.fromJson(json.toString(), BillsData.class);
    }

    // 判断是否包含下一页
    public boolean isHasMore() {
        // A page counts as full when its size is a non-zero multiple of 40: 40 or 80 items give
        // true, 39 gives false and 0 gives false. items must be non-null here.
        if (items.size() != 0) {
            return items.size() % PAGE_SIZE == 0;
        } else {
            return false;
        }
    }
}
