/*
 * Wrapper for a list of supported-bank entries, each an Info holding a description string and an
 * H5 string, built by Gson from JSON.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportBankInfo implements JsonConvertable<SupportBankInfo> {

    public List<Info> items;

    public List<Info> getItems() {
        return items;
    }

    public void setItems(List<Info> items) {
        this.items = items;
    }

    /**
     * Returns a new object instead of filling this one; items stays null when the JSON has no
     * "items" key, and a null cache throws NullPointerException.
     */
    @Override
    public SupportBankInfo fromJson(Context context, JSONObject cache) throws JSONException {
        Gson gson = new Gson();
        return gson.fromJson(cache.toString(), SupportBankInfo.class);
    }

    public static class Info{
        public String supportBankInfo;
        public String h5;

        public String getH5() {
            return h5;
        }

        public String getSupportBankInfo() {
            return supportBankInfo;
        }

        public void setH5(String h5) {
            this.h5 = h5;
        }

        public void setSupportBankInfo(String supportBankInfo) {
            this.supportBankInfo = supportBankInfo;
        }
    }
}
