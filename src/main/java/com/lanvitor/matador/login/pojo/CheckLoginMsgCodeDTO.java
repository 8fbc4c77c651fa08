package com.lanvitor.matador.login.pojo;

/**
 * Answer to a login code check: code "1" with the account (stored as UserInfo), otherwise value
 * holds the reason.
 */
public class CheckLoginMsgCodeDTO {
    public String code;
    public String value;
    public String ssoToken;
    public String userId;
    public String userName;
    public String userPhone;
    public String roleCode;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
