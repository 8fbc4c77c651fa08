/*
 * Holds the payload of bindWxAfterPhoneLogin as seven public String fields, each paired with a
 * getter and a setter that read or write the field directly, with no checks or derived values.
 */
package com.lanvitor.matador.login.pojo;

public class BindWxAppDTO {

    /**
     * Every field starts as null and stays null unless it is set, so readers must handle missing
     * values.
     */
    public String value;
    public String name;
    public String avatar;
    public String code;
    public String mobileAppToken;
    public String ssoToken;
    public String wxName;

    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public String getMobileAppToken() {
        return mobileAppToken;
    }

    public String getName() {
        return name;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public String getValue() {
        return value;
    }

    public String getWxName() {
        return wxName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobileAppToken(String mobileAppToken) {
        this.mobileAppToken = mobileAppToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }
}
