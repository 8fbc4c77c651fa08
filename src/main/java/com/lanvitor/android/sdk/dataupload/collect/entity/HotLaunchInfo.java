/*
 * Data packet for a hot launch, holding a type label and an inactive-time value, both fixed when
 * it is constructed.
 */
package com.lanvitor.android.sdk.dataupload.collect.entity;

import com.lanvitor.android.sdk.dataupload.collect.DataPacket;

import java.io.Serializable;

/**
 * 热启动
 */

public class HotLaunchInfo extends DataPacket implements Serializable {

    public final long inactiveTime;

    public final String type;


    public HotLaunchInfo(String type, long inactiveTime) {
        this.type = type;
        this.inactiveTime = inactiveTime;
    }


}
