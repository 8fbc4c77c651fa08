/*
 * Holds one province: five string fields that ProvinceDao writes and reads, plus an isSelect flag
 * that ProvinceDao never binds or loads, so it exists only in memory and is false on every
 * Province read from the database.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

public class Province {

    public String id;
    public String name;
    public String pinyin;
    public String pinyinAbbr;
    public String summaryName;

    public boolean isSelect;

    /**
     * Leaves all string fields null and isSelect false.
     */
    public Province() {
    }

    public Province(String id) {
        this.id = id;
    }

    /**
     * Argument order matches the order ProvinceDao.readEntity reads cursor columns: id, name,
     * pinyin, pinyinAbbr, summaryName.
     */
    public Province(String id, String name, String pinyin, String pinyinAbbr, String summaryName) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.pinyinAbbr = pinyinAbbr;
        this.summaryName = summaryName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinAbbr() {
        return this.pinyinAbbr;
    }

    public void setPinyinAbbr(String pinyinAbbr) {
        this.pinyinAbbr = pinyinAbbr;
    }

    public String getSummaryName() {
        return this.summaryName;
    }

    public void setSummaryName(String summaryName) {
        this.summaryName = summaryName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
