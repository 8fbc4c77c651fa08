/*
 * A selectable choice that pairs a display label with a stored value, and optionally carries
 * icons, a keyword, a summary and a type. It can be filled in two ways: Gson maps the keys code,
 * name and image through the annotations, while fromJson reads only "id" and "name". fromJson sets
 * only value and label on this instance and returns it. ClassifiedItem extends it.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.lanvitor.android.sdk.wallet.utils.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 无分类的筛选项
 */
public class Option implements Serializable, JsonConvertable {


    /**
     * Gson reads the JSON key "code" into value, while fromJson below reads "id" instead, so the
     * two parse paths expect different keys.
     */
    @SerializedName("code")
    public String value;
    @SerializedName("name")
    public String label;
    public String keyword;
    @SerializedName("image")
    public String iconUrl;
    public String selectedIconUrl;
    public String summary;
    public String type;

    /**
     * @param label 标签，可供页面展示
     * @param value 字典值
     */
    public Option(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * ClassifiedItem's implicit constructor calls this one.
     */
    public Option() {}

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSelectedIconUrl() {
        return this.selectedIconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public Option fromJson(Context context, JSONObject json) {
        this.value = JsonHelper.optString(json, "id");
        this.label = JsonHelper.optString(json, "name");
        return this;
    }
}
