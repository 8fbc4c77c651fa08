package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A model the rest clients build from the "data" object of a reply. */
public interface JsonConvertable<T extends JsonConvertable> {
    T fromJson(Context context, JSONObject json) throws JSONException;
}
