/*
 * Data packet for a login event, holding the user id, an install type code, the app edition taken
 * from the upload manager's shared meta info, and a clock-synced timestamp, all captured once in
 * the constructor.
 */
package com.lanvitor.android.sdk.dataupload.collect.entity;

import android.text.TextUtils;

import com.lanvitor.android.sdk.clocksync.SyncedClock;
import com.lanvitor.android.sdk.dataupload.collect.DataPacket;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;

import java.io.Serializable;

/**
 * 登录信息收集
 *
 */

public class LoginCollectInfo extends DataPacket implements Serializable {

    public final String uid;

    public final String appEdition;

    /**
     * 1. 激活/登录
     * 2. 更新/登录
     */
    public final int type;

    /**
     * 时钟校对获取到的时间
     */
    public final long currentTime;


    public LoginCollectInfo(String uid, boolean isFirstInstall) {
        // A null or empty uid is rejected before any other field is read.
        if (TextUtils.isEmpty(uid)) {
            throw new NullPointerException("uid can't be null or empty");
        }

        this.uid = uid;
        this.appEdition = UploadManager.getExtraMetaInfo().getAppEdition();
        // First install maps to 1 and every other case to 2, matching the codes listed on type.
        this.type = isFirstInstall ? 1 : 2;
        this.currentTime = SyncedClock.getDefault().currentTimeMillis();
    }


}
