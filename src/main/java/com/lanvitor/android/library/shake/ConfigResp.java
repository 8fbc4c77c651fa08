/*
 * Result of the update check: the new ConfigBean, if any, and the update time ShakeCenter stores.
 */
package com.lanvitor.android.library.shake;

import java.io.Serializable;

public class ConfigResp implements Serializable {
    private ConfigBean configure ;
    private String updateTime;

    public ConfigBean getConfigure() {
        return configure;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
