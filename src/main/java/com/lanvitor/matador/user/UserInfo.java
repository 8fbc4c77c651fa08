/*
 * Holds one account as plain string fields, including ids, tokens, shop and role data, and time
 * values kept as text. UserInfoManger turns it into JSON with Gson and reads it back the same way,
 * so the field names are the JSON keys. @Keep stops code shrinking from renaming them.
 */
package com.lanvitor.matador.user;

import androidx.annotation.Keep;

/**
 * Renaming any field changes its JSON key, and JSON saved earlier would then no longer fill that
 * field.
 */
@Keep
public class UserInfo {
    public String appName;
    public String cheniuToken;
    public String displayName;           // 帐号displayName
    public String domain;
    public String email;                 // 帐号邮箱
    public String iid;
    public String encryptionParam;
    /**
     * Kept as text; nothing here parses it.
     */
    public String expired;               // 过期时间
    public String hasResource;
    public String maxAge;
    public String menus;
    public String organization;
    public String organizationName;
    public String resources;
    public String roleCode;               // 角色
    public String roles;
    public String shopCode;              // *门店code
    /**
     * loginAccount stores this value, not the token field, as the session token.
     */
    public String ssoToken;
    /**
     * Filled only by the five-argument constructor or from JSON; UserInfoManger keeps its token
     * separately.
     */
    public String token;
    public String userId;                // *帐号Id
    public String userName;              // *帐号姓名
    public String userPhone;             // *帐号手机号

    public String getAppName() {
        return appName;
    }

    public String getCheniuToken() {
        return cheniuToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDomain() {
        return domain;
    }

    public String getEmail() {
        return email;
    }

    public String getIid() {
        return iid;
    }

    public String getEncryptionParam() {
        return encryptionParam;
    }

    public String getExpired() {
        return expired;
    }

    public String getHasResource() {
        return hasResource;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public String getMenus() {
        return menus;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getResources() {
        return resources;
    }


    public String getRoleCode() {
        return roleCode;
    }

    public String getRoles() {
        return roles;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Only these four fields have setters; the rest are filled through a constructor, by Gson, or
     * by writing the public fields directly.
     */
    public void setEncryptionParam(String encryptionParam) {
        this.encryptionParam = encryptionParam;
    }

    public void setRoleCode(String roleCode){
        this.roleCode = roleCode;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Used by getUserInfo as the empty fallback, so every field of that object is null.
     */
    public UserInfo() {
    }

    public UserInfo(String token, String iid, String userId, String userPhone, String shopCode) {
        this.iid = iid;
        this.userId = userId;
        this.userPhone = userPhone;
        this.shopCode = shopCode;
        this.token = token;
    }
    /**
     * Same as the five-argument form but leaves token null.
     */
    public UserInfo(String iid, String userId, String userPhone, String shopCode) {
        this.iid = iid;
        this.userId = userId;
        this.userPhone = userPhone;
        this.shopCode = shopCode;
    }
}
