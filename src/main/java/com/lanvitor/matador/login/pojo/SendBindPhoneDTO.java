package com.lanvitor.matador.login.pojo;

/**
 * Answer to a code request: code "100" when the SMS was sent, otherwise value holds the reason.
 */
public class SendBindPhoneDTO {
    public String code;
    public String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
