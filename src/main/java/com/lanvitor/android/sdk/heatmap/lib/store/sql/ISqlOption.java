/*
 * Database operations on recorded heat-map events: saving, querying, updating and removing event
 * rows, reading the device info, and reading or writing the mark of the last send as a
 * MarkInfoModel.
 */
package com.lanvitor.android.sdk.heatmap.lib.store.sql;

import com.lanvitor.android.sdk.heatmap.lib.model.DeviceInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;
import com.lanvitor.android.sdk.heatmap.lib.model.MarkInfoModel;

import java.util.ArrayList;

/** Database store of recorded events. */
public interface ISqlOption {
    void updateEventModels();

    DeviceInfoModel getDeviceInfo();

    MarkInfoModel getLastSendMarkInfo();

    void markSendMarkInfo(MarkInfoModel model);

    void removeTable();

    void removeUploadedRows();

    void queryEventModels();

    void removeEventModels();

    void saveEventModels(ArrayList<EventStoreModel> models);
}
