/*
 * Returns a JsonConvertable filled from a JSONObject, given a Context.
 */
package com.lanvitor.android.widgets.fullScreenSelector.model;

import android.content.Context;

import org.json.JSONObject;

public interface JsonConvertable {
    JsonConvertable fromJson(Context context, JSONObject jsonObject);
}
