/*
 * Plain holder for one License row: an id, the license value, a city id and city name, and the
 * province id that CityModelManger filters on when listing licenses for a province.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

public class License {

    public String id;
    public String license;
    public String city_std_id;
    public String city_name;
    public String province_std_id;

    /**
     * Parameter order is id, license, city_std_id, city_name, province_std_id. Every parameter is
     * a String, so swapping two of them still compiles.
     */
    public License(String id, String license, String city_std_id, String city_name, String province_std_id) {
        this.province_std_id = province_std_id;
        this.city_name = city_name;
        this.city_std_id = city_std_id;
        this.license = license;
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_std_id() {
        return city_std_id;
    }

    public void setCity_std_id(String city_std_id) {
        this.city_std_id = city_std_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getProvince_std_id() {
        return province_std_id;
    }

    public void setProvince_std_id(String province_std_id) {
        this.province_std_id = province_std_id;
    }

}
