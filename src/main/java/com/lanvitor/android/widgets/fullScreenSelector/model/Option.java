/*
 * Holds one selectable entry: a value, a display label, icon addresses, and optional type, summary
 * and keyword text. It can be filled in two ways. Gson maps the JSON keys code, name and image
 * onto value, label and iconUrl. fromJson reads only id and name, leaving every other field as it
 * was.
 */
package com.lanvitor.android.widgets.fullScreenSelector.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.lanvitor.android.widgets.fullScreenSelector.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 代表可选项的实体
 */
public class Option implements Serializable, JsonConvertable{
    /**
     * Gson fills this from the key code, while fromJson fills it from id, so the same payload
     * parsed both ways can give different values.
     */
    @SerializedName("code")
    public String value;
    @SerializedName("name")
    public String label;
    @SerializedName("image")
    public String iconUrl;
    public String type;
    public String summary;
    public String selectedIconUrl;
    public String keyword;

    /**
     * The arguments run label first, then value, which is the reverse of the field order above.
     */
    public Option(String label,String value) {
        this.label = label;
        this.value = value;
    }

    public Option() {
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLabel() {
        return label;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Option fromJson(Context context, JSONObject jsonObject) {
        value = JsonHelper.optString(jsonObject,"id");
        label = JsonHelper.optString(jsonObject,"name");
        return this;
    }
}
