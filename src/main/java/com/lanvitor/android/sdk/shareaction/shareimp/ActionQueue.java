package com.lanvitor.android.sdk.shareaction.shareimp;

import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;

import java.util.LinkedList;

/**
 * Callbacks of the shares waiting for their result, oldest first. A result activity takes one
 * and clears the rest.
 */
public enum ActionQueue {
    INSTANCE;

    private final LinkedList<IShareActionCallBack> mWorkingQueue = new LinkedList<>();

    public synchronized void inQueue(IShareActionCallBack callBack) {
        mWorkingQueue.add(callBack);
    }

    public synchronized IShareActionCallBack popQueue() {
        return mWorkingQueue.poll();
    }

    public synchronized IShareActionCallBack getFirstAction() {
        return mWorkingQueue.peek();
    }

    public synchronized void clearWorkingQueue() {
        mWorkingQueue.clear();
    }
}
