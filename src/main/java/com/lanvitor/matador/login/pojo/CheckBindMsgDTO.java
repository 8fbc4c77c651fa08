package com.lanvitor.matador.login.pojo;

/**
 * Answer to a bind code check: code "1" bound (ssoToken), "2" the phone belongs to another account
 * (name, avatar, phone, its ssoToken), otherwise value holds the reason.
 */
public class CheckBindMsgDTO {
    public String code;
    public String value;
    public String ssoToken;
    public String name;
    public String avatar;
    public String phone;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }
}
