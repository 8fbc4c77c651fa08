/*
 * Bundle of the device, user and app holders plus the request fields. The setters keep the given
 * objects rather than copies, so later changes made to those objects also appear in this bundle.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

/** Everything sent to the upload server to open a track id. */
public class StaticInfoBean {
    /**
     * Any of the three holders left unset is null.
     */
    public DeviceInfoBean deviceInfoBean;
    public UserInfoBean userInfoBean;
    public AppInfoBean appInfoBean;
    /**
     * preTrackId, sessionId and the other strings stay null until set, and channel stays 0.
     */
    public String preTrackId;
    public String sdkVersion;
    public int channel;
    public String message;
    public String sessionId;
    public String appCode;
    public String productCode;

    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    public void setAppInfoBean(AppInfoBean appInfoBean) {
        this.appInfoBean = appInfoBean;
    }

    public void setPreTrackId(String preTrackId) {
        this.preTrackId = preTrackId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
