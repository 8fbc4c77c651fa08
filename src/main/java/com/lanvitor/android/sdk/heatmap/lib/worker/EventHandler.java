/*
 * Handles three message codes posted by the service on a worker thread's looper. Event lists are
 * turned into upload records held in TempStore, TempStore is flushed to files, and a send loop
 * reads every record file, submits the records and deletes the files. Records move from
 * EventStoreModel to SendInfoModel in memory, then to files through FileStoreHelper, then to
 * HeatMapUploadModel for UploadManager. The send message reposts itself while requests are
 * allowed. TempStore and FileStoreHelper are shared singletons that both the save and the send
 * threads' handlers reach.
 */
package com.lanvitor.android.sdk.heatmap.lib.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvitor.android.sdk.dataupload.upload.UploadManager;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapConst;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;
import com.lanvitor.android.sdk.heatmap.lib.model.HeatMapUploadModel;
import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.store.file.FileStoreHelper;
import com.lanvitor.android.sdk.heatmap.lib.store.file.TempStore;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.net.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件接收及处理类
 */
@SuppressWarnings("WeakerAccess")
public class EventHandler extends Handler {
    public static final String TAG = "HeatMap-" + EventHandler.class.getSimpleName();

    /**
     * Message codes: 1000 saves an event list carried in obj, 1001 runs one send pass, and 1002
     * flushes the memory store to file.
     */
    public static final int EVENT_SAVE_WHAT = 1000;
    public static final int EVENT_SEND_WHAT = 1001;
    public static final int EVENT_SAVE_FLUSH_CACHE_WHAT = 1002;


    public static final int EVENT_PAGE_SIZE = 30;

    public EventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        Logger.v(TAG, "dispatchMessage(" + msg.what + ")");


        // Switches directly on msg.what. Save messages whose obj is not an ArrayList are dropped,
        // and unknown codes are ignored.
        switch (msg.what) {
            case EVENT_SAVE_WHAT:
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    saveStoreModels((ArrayList) msg.obj);
                }
                break;

            case EVENT_SEND_WHAT:
                sendRecordDataToServer();
                break;

            case EVENT_SAVE_FLUSH_CACHE_WHAT:
                saveTempInfoToFile();
                break;

            default:
        }
    }

    /**
     * 为 UploadManager 构造每一条记录
     */
    private void saveStoreModels(ArrayList<EventStoreModel> eventList) {
        // Events that HeatMapUtil converts to null are skipped. When TempStore says it should be
        // cached, its current records are flushed first, so the new batch stays in memory.
        List<SendInfoModel> sendInfoModelList = new ArrayList<>();
        for (EventStoreModel event : eventList) {
            SendInfoModel model = HeatMapUtil.constructSendModelByEvent(event);
            if (model != null) {
                sendInfoModelList.add(model);
            }
        }

        if (TempStore.getINSTANCE().needCacheToFile()) {
            saveTempInfoToFile();
        }

        Logger.v(TAG, sendInfoModelList.size() + " of SendInfoModel add to TempStore");
        TempStore.getINSTANCE().add(sendInfoModelList);
    }

    private void saveTempInfoToFile() {
        // Does nothing when TempStore is empty. Otherwise the held list is taken, the store is
        // cleared and that list is written to a file.
        if (TempStore.getINSTANCE().hasEvent()) {
            List<SendInfoModel> tempList = TempStore.getINSTANCE().getModelList();

            TempStore.getINSTANCE().clear();
            //把暂存模型写入到文件系统中
            FileStoreHelper.getINSTANCE().writeToFile(tempList);
        }
    }

    /**
     * 从文件读取数据发送到服务器，发送完成后，删除本地文件缓存数据
     */
    private void sendRecordDataToServer() {
        if (NetWorkUtil.canBeRequest()) {
            // Flushing first makes the file read below include records still held in memory. The
            // next pass is then scheduled after HeatMapConst.TIME_10_S.
            saveTempInfoToFile();

            sendRecordInfoFromFile();

            sendEmptyMessageDelayed(EVENT_SEND_WHAT, HeatMapConst.TIME_10_S);
        } else {
            // With no network, all pending messages are dropped and the send thread quits. The
            // service starts a new send thread for the next send request.
            removeCallbacksAndMessages(null);

            // The null check skips quitting when no send thread has been registered.
            if (MotionEventSendWorker.getINSTANCE() != null) {
                MotionEventSendWorker.getINSTANCE().quit();
            }
        }
    }

    private void sendRecordInfoFromFile() {
        // Records from every file are gathered into one list and submitted in a single call. Files
        // whose content reads as null are skipped and kept. An exception before the delete loop
        // leaves every file in place. With no readable files, submitList still gets an empty list.
        File recordFileDir = FileStoreHelper.getINSTANCE().getEventRecordFileDir();
        if (recordFileDir == null) {
            return;
        }

        try {
            if (!recordFileDir.exists()) {
                return;
            }

            File[] recordFiles = recordFileDir.listFiles();

            List<HeatMapUploadModel> schemaUploadModels = new ArrayList<>();
            // Each file is deleted only after the combined batch has been submitted.
            List<File> readFiles = new ArrayList<>();
            for (File recordFile : recordFiles) {
                List<SendInfoModel> sendList = FileStoreHelper.getINSTANCE()
                        .getSerializableObj(recordFile);
                if (sendList == null) {
                    continue;
                }

                for (SendInfoModel model : sendList) {
                    schemaUploadModels.add(new HeatMapUploadModel(model));
                }
                Logger.v(TAG, "File read finish -> " + recordFile.getName());
                readFiles.add(recordFile);
            }

            UploadManager.submitList(schemaUploadModels,
                    HeatMapUploadModel.class);
            for (File readFile : readFiles) {
                Logger.v(TAG, "File delete -> " + readFile.getName() + "/" + readFile.delete());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
