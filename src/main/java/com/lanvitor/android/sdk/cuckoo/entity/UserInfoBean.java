/*
 * Holder of the user's id, name, token and store code, written through setters and read through
 * its public fields; each field stays null until its setter runs.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

/** The signed-in user, as the host app provides it. */
public class UserInfoBean {
    public String userId;
    public String userName;
    public String userToken;
    public String storeCode;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
