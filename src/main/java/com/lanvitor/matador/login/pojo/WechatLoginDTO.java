/*
 * Payload of the code2token WeChat login call, with public String fields and plain getter and
 * setter pairs that add no logic.
 */
package com.lanvitor.matador.login.pojo;

public class WechatLoginDTO {

    /**
     * There is no code field here, unlike LoginDTO, so success cannot be read from this payload.
     */
    public String mobileAppToken;
    public String ssoToken;
    public String roleCode;
    public String userId;

    public String getMobileAppToken() {
        return mobileAppToken;
    }

    public void setMobileAppToken(String mobileAppToken) {
        this.mobileAppToken = mobileAppToken;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
