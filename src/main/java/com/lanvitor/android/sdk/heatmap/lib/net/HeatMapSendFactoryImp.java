/*
 * A process-wide pool of HeatMapSendImp senders that upload stored files by GET: recycle adds a
 * finished sender, and obtain reuses the oldest one with a new file or creates one when the pool
 * is empty.
 */
package com.lanvitor.android.sdk.heatmap.lib.net;

import com.lanvitor.android.sdk.net.func.ISend;
import com.lanvitor.android.sdk.net.func.ISendFactory;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeatMapSendFactoryImp implements ISendFactory<File> {
    public static volatile HeatMapSendFactoryImp INSTANCE;

    public final CopyOnWriteArrayList<ISend<File>> mTempDataSendImp = new CopyOnWriteArrayList<>();

    public HeatMapSendFactoryImp() {
    }

    /**
     * A lazily created singleton using double-checked locking on the class.
     */
    public static HeatMapSendFactoryImp getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (HeatMapSendFactoryImp.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HeatMapSendFactoryImp();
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
    public synchronized ISend<File> obtain(File sdCardData) {
        if (mTempDataSendImp.size() > 0) {
            ISend<File> send = mTempDataSendImp.remove(0);
            return send.setRequestSource(sdCardData);
        }

        return HeatMapSendImp.getInstance(sdCardData);
    }

}
