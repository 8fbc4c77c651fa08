/*
 * Plain holder for one city row: the seven string fields match the columns CityDao reads and
 * writes, while isSelcted has no column and carries only in-memory selection state.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

/**
 * Entity mapped to table CITY.
 */
public class City {

    /**
     * Primary key that CityDao.getKey and updateKeyAfterInsert return; the CITY table declares its
     * column TEXT PRIMARY KEY NOT NULL.
     */
    public String id;
    public String name;
    public String pinyin;
    public String pinyinAbbr;
    public String provinceId;
    public String provinceName;
    public String summaryName;
    /**
     * CityDao never reads or writes this field, so every City built by readEntity starts with
     * false and changes to it are never stored.
     */
    public boolean isSelcted;

    public City() {
    }

    public City(String id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order CityDao.readEntity reads, from offset 0 through
     * offset 6.
     */
    public City(String id, String name, String pinyin, String pinyinAbbr, String provinceId, String provinceName, String summaryName) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.pinyinAbbr = pinyinAbbr;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.summaryName = summaryName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinAbbr() {
        return pinyinAbbr;
    }

    public void setPinyinAbbr(String pinyinAbbr) {
        this.pinyinAbbr = pinyinAbbr;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getSummaryName() {
        return summaryName;
    }

    public void setSummaryName(String summaryName) {
        this.summaryName = summaryName;
    }

    public boolean isSelcted() {
        return isSelcted;
    }

    public void setIsSelcted(boolean isSelcted) {
        this.isSelcted = isSelcted;
    }

}
