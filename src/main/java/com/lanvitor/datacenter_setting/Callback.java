/*
 * Receives the loaded Configuration on success, or the Throwable on failure.
 */
package com.lanvitor.datacenter_setting;

import com.lanvitor.datacenter_setting.data.vo.Configuration;

public interface Callback {
    void onSuccess(Configuration configuration);

    void onFailure(Throwable t);
}
