/*
 * A process-wide pool of JSON upload senders: recycle parks a finished ISend, and obtain reuses
 * one by pointing it at a new file, or else builds a fresh HeatMapPostImp.
 */
package com.lanvitor.android.sdk.heatmap.lib.net;

import com.lanvitor.android.sdk.net.func.ISend;
import com.lanvitor.android.sdk.net.func.ISendFactory;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeatMapPostFactoryImp implements ISendFactory<File> {

    public static volatile HeatMapPostFactoryImp INSTANCE;

    public final CopyOnWriteArrayList<ISend<File>> mTempDataSendImp = new CopyOnWriteArrayList<>();

    public HeatMapPostFactoryImp() {
    }

    /**
     * Double-checked lazy creation; the volatile field lets the second null check see a fully
     * built object.
     */
    public static HeatMapPostFactoryImp getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (HeatMapPostFactoryImp.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HeatMapPostFactoryImp();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void recycle(ISend<File> send) {
        mTempDataSendImp.add(send);
    }

    @Override
    public ISend<File> obtain(File sdCardData) {
        // Locking keeps the size check and remove(0) together, so two callers cannot take the same
        // pooled sender.
        synchronized (mTempDataSendImp) {
            if (mTempDataSendImp.size() > 0) {
                ISend<File> send = mTempDataSendImp.remove(0);
                return send.setRequestSource(sdCardData);
            }
        }

        return HeatMapPostImp.getInstance(sdCardData);
    }
}
