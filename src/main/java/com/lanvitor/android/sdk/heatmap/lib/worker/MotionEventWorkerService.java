/*
 * A started service; onBind returns null. It routes three commands, read from an int extra, to two
 * worker threads. SAVE hands the intent's event list to the save thread, and SAVE_FLUSH_CACHE asks
 * that thread to flush its memory store to file. SEND starts the send loop on the send thread. The
 * file store is set up in onCreate before either thread receives work. Both loopers quit safely on
 * destroy.
 */
package com.lanvitor.android.sdk.heatmap.lib.worker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;
import com.lanvitor.android.sdk.heatmap.lib.store.file.FileStoreHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class MotionEventWorkerService extends Service {

    /**
     * Values of the "HeatMap.MotionEventWorkerService" extra; a missing extra gives UNDEFINE,
     * which matches no branch.
     */
    public interface WorkTAG {
        int UNDEFINE = -1;
        int SEND = 0;
        int SAVE = 1;
        int SAVE_FLUSH_CACHE = 2;
    }

    public static final String TAG = "HeatMap-"
            + MotionEventWorkerService.class.getSimpleName();

    public EventHandler mSaveWorkerHandler;
    public EventHandler mSendWorkerHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The file store is initialized before the workers start, since their handlers use
        // FileStoreHelper.
        initStore();

        initSaveWorker();
        initSendWorker();
    }

    @Override
    public void onDestroy() {
        if (mSaveWorkerHandler != null) {
            mSaveWorkerHandler.getLooper().quitSafely();
        }
        if (mSendWorkerHandler != null) {
            mSendWorkerHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    private void initStore() {
        FileStoreHelper.initINSTANCE(this);
    }

    private void initSaveWorker() {
        // After the handler exists this is a no-op. HandlerThread.getLooper waits until the
        // started thread has its looper, so the handler can be built right after start().
        if (mSaveWorkerHandler == null) {
            MotionEventSaveWorker.setINSTANCE(new MotionEventSaveWorker("MotionEventSaveWorker"));
            MotionEventSaveWorker.getINSTANCE().start();

            mSaveWorkerHandler = new EventHandler(
                    MotionEventSaveWorker.getINSTANCE().getLooper());
        }
    }

    private void initSendWorker() {
        if (mSendWorkerHandler == null) {
            MotionEventSendWorker.setINSTANCE(new MotionEventSendWorker("MotionEventSendWorker"));
            MotionEventSendWorker.getINSTANCE().start();

            mSendWorkerHandler = new EventHandler(
                    MotionEventSendWorker.getINSTANCE().getLooper());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system receives a null intent; nothing is queued then.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        int workType = intent
                .getIntExtra("HeatMap.MotionEventWorkerService", WorkTAG.UNDEFINE);
        if (workType == WorkTAG.SAVE) {
            constructEventDataToSave(intent);
        } else if (workType == WorkTAG.SEND) {
            startSendEventDataToServer();
        } else if (workType == WorkTAG.SAVE_FLUSH_CACHE) {
            saveEventDataFlushCache();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * 事件存储节点接收到事情后，触发主线程发送数据到消息队列，交由工作线程处理
     */
    private void constructEventDataToSave(Intent intent) {
        ArrayList<EventStoreModel> eventStoreModels = intent
                .getParcelableArrayListExtra("MotionEvent_Model");

        // Missing or empty lists are logged and not posted.
        if (eventStoreModels == null || eventStoreModels.size() <= 0) {
            Logger.v(TAG, "constructEventDataToSave(0)");
            return;
        }

        Logger.v(TAG, "constructEventDataToSave(" + eventStoreModels.size() + ")");
        mSaveWorkerHandler.sendMessage(Message.obtain(mSaveWorkerHandler, EventHandler.EVENT_SAVE_WHAT,
                eventStoreModels));
    }

    private void startSendEventDataToServer() {
        Logger.v(TAG, "startSendEventDataToServer()");
        // This starts the send loop, which reschedules itself from then on. The send thread quits
        // when requests are refused, so a later request starts a new one.
        if (!mSendWorkerHandler.sendEmptyMessage(EventHandler.EVENT_SEND_WHAT)) {
            // A false return means the send looper has quit. Clearing the handler lets
            // initSendWorker's null check build a fresh thread and handler.
            mSendWorkerHandler = null;
            initSendWorker();
            mSendWorkerHandler.sendEmptyMessage(EventHandler.EVENT_SEND_WHAT);
        }
    }

    private void saveEventDataFlushCache() {
        Logger.v(TAG, "saveEventDataFlushCache()");
        // Runs on the save thread, after any save messages already queued there.
        mSaveWorkerHandler.sendEmptyMessage(EventHandler.EVENT_SAVE_FLUSH_CACHE_WHAT);
    }
}
