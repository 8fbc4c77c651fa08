package com.lanvitor.android.sdk.dataupload.collect;

import android.app.Application;

import com.lanvitor.android.sdk.dataupload.upload.CollectBehavior;

/**
 * One kind of collected data: its code names its rows in CsvTable and on the upload server.
 */
public interface CollectPlugin<T extends IDataPacket> {

    String pluginCode();

    /**
     * Called when UploadManager asks the plugin to collect on its own (passive collection).
     */
    void onTriggered(Application application, CollectBehavior<T> behavior);
}
