package com.lanvitor.android.sdk.dataupload.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanvitor.android.sdk.clocksync.SyncedClock;
import com.lanvitor.android.sdk.dataupload.collect.CollectPlugin;
import com.lanvitor.android.sdk.dataupload.collect.IDataPacket;
import com.lanvitor.android.sdk.dataupload.collect.db.PluginExtraInfo;
import com.lanvitor.android.sdk.dataupload.upload.utils.LogUtil;
import com.lanvitor.android.sdk.dataupload.upload.utils.SharedPrefHelper;
import com.lanvitor.android.sdk.dataupload.upload.utils.StringJoiner;
import com.lanvitor.android.sdk.dataupload.upload.utils.ThreadPoolUtil;

import java.util.Collections;
import java.util.List;

/**
 * 采集行为
 */

public final class CollectBehavior<T extends IDataPacket> {

    public final CollectPlugin<T> mCollectPlugin;
    public final boolean mIsPassive;

    public CollectBehavior(CollectPlugin<T> collectPlugin, boolean isPassive, String reason) {
        if (collectPlugin == null) {
            throw new IllegalArgumentException("你必须先注册CollectPlugin");
        }

        LogUtil.d("开始采集：" + collectPlugin.pluginCode() + ", Cause: " + reason);

        this.mCollectPlugin = collectPlugin;
        this.mIsPassive = isPassive;
    }

    public static <T extends IDataPacket> CollectBehavior<T> newActive(CollectPlugin<T> collectPlugin) {
        return new CollectBehavior<>(collectPlugin, false, "manual");
    }

    public static <T extends IDataPacket> CollectBehavior<T> newPassive(CollectPlugin<T> collectPlugin, String reason) {
        return new CollectBehavior<>(collectPlugin, true, reason);
    }

    public void cancel(String reason) {
        LogUtil.d("取消采集：" + mCollectPlugin.pluginCode() + ", 原因: " + reason);
    }

    public void submit(T entry) {
        submitList(Collections.singletonList(entry));
    }

    public void submitList(final List<T> list) {

        if (list == null) {
            LogUtil.d("submitList: list is empty");
            cancel("may be no permission");
            return;
        }

        ThreadPoolUtil.IO.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("submitList: 结束采集：" + mCollectPlugin.pluginCode() + ", count = " + list.size());
                PluginExtraInfo extraInfo = SharedPrefHelper.getInstance().getPluginExtraInfo(mCollectPlugin);
                if (extraInfo == null) {
                    extraInfo = new PluginExtraInfo();
                }

                long currentTime = SyncedClock.getDefault().currentTimeMillis();
                extraInfo.setLastCollectTime(currentTime);

                LogUtil.d("submitList: set last collect time " + currentTime);

                SharedPrefHelper.getInstance().setPluginExtraInfo(mCollectPlugin, extraInfo);

                insertDatabase(mCollectPlugin.pluginCode(), list);

                UploadScheduler.getInstance().startUpload(mCollectPlugin.pluginCode());
            }
        });
    }


    private <T extends IDataPacket> void insertDatabase(String code, List<T> data) {

        if (data.size() == 0) {
            return;
        }

        LogUtil.d("insertDatabase: code is " + code + " data is " + data.size());

        StringJoiner colFiledJoiner = new StringJoiner("\u0001", "", "\u0002");

        for (String s : data.get(0).allFields()) {
            colFiledJoiner.add(s);
        }

        SQLiteDatabase database = UploadManager.getCsvDbHelper().getWritableDatabase();

        for (T datum : data) {
            StringJoiner colValueJoiner = new StringJoiner("\u0001", "", "\u0002");
            for (String field : datum.allFields()) {
                Object value = datum.value(field);
                colValueJoiner.add(value == null ? "" : value.toString());
            }

            ContentValues insert = new ContentValues();
            insert.put("code", code);
            insert.put("addTime", SyncedClock.getDefault().currentTimeMillis());
            insert.put("csvFields", colFiledJoiner.toString());
            insert.put("csvValues", colValueJoiner.toString());

            LogUtil.d("Data insert " + insert.toString());

            database.insert("CsvTable", null, insert);
        }
    }

}
