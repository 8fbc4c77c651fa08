/*
 * Queues notification messages for serial processing on one background thread. addReceiptMessage
 * wraps each non-null message in an UploadThread and submits it to an executor with one thread and
 * an unbounded queue, so tasks run one at a time in submission order.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MessageReceiptManager {
    public MessageReceiptManager() {

    }

    /**
     * Shared instance; the public constructor still allows more, each getting its own executor
     * from the initializer block.
     */
    public static final MessageReceiptManager INSTANCE = new MessageReceiptManager();

    public static MessageReceiptManager getInstance() {
        return INSTANCE;
    }

    /**
     * Public and non-final, so it can be replaced or nulled, in which case addReceiptMessage drops
     * every message.
     */
    public ExecutorService executorService;
    public final String TAG = "messageReceiptManager";

    {
        BlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
        // With core and maximum both 1, the 30-second keep-alive never retires the single thread,
        // and the unbounded queue never rejects a submission for capacity.
        executorService = new ThreadPoolExecutor(1, 1,
                30, TimeUnit.SECONDS,
                linkedBlockingQueue, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "TAG");
            }
        });
    }


    /**
     * Holds the message handed to the executor thread; the private constructor means only this
     * class creates it.
     */
    public static class UploadThread implements Runnable {
        public final NotificationMessage notificationMessage;

        private UploadThread(NotificationMessage notificationMessage) {
            this.notificationMessage = notificationMessage;
        }

        @Override
        public void run() {
        }
    }

    /**
     * 添加点击上报消息(串行)
     */
    public void addReceiptMessage(NotificationMessage notificationMessage) {
        // Null messages are ignored without notice.
        if (executorService == null || notificationMessage == null) return;
        executorService.execute(new UploadThread(notificationMessage));
    }

}
