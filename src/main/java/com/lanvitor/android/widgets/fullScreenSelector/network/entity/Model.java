/*
 * Plain bean of one car model, with public fields and matching getters and setters over the same
 * fields, so code may use either.
 */
package com.lanvitor.android.widgets.fullScreenSelector.network.entity;

/**
 * A car model as the selector server lists it; parent is the code of its series.
 */
public class Model {
    public String code;
    public String name;
    public String displayName;
    /**
     * parent holds the code of the model's series, the value queryModelBySeries sends as
     * series_code.
     */
    public String parent;
    public String brandCode;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getParent() {
        return parent;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }
}
