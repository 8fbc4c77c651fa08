/*
 * Waits for a set of plugins to finish a commit, then calls the listener's onFinished once.
 * Plugins register with beginSyncCommit and report with notifyConsumeEvent. The listener fires
 * when the set is empty and setHasReady has been called, whichever comes last. A 5-second timeout
 * posted at construction logs the plugins still pending and cancels, which also fires the
 * listener.
 */
package com.lanvitor.android.sdk.hototogisu.utils;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.hototogisu.interfaces.CommitListener;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SyncCommitHelper {

    public CommitListener commitListener;
    // The no-argument Handler binds to the constructing thread's Looper, so the helper must be
    // created on a thread that has one.
    public Handler handler = new Handler();
    public volatile boolean isCancel = false;
    public volatile boolean hasReady = false;

    public Set<String> pluginIds = new HashSet<>();

    public SyncCommitHelper() {
        // 超时后记录未完成的插件并取消
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                for (String pluginId : pluginIds) {
                    CommonUtils.log("插件：" + pluginId + "收集超时");
                }
                // cancel fires the listener even while some plugins are still pending.
                cancel();
            }
        }, 5000L);
    }

    // reset() runs after onFinished, even when it throws, and it clears the listener. Later calls
    // then do nothing.
    private synchronized void notifyFinish() {
        if (commitListener != null) {
            try {
                commitListener.onFinished();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reset();
            }
        }
    }

    public synchronized void beginSyncCommit(@NonNull String pluginId) {
        pluginIds.add(pluginId);
    }

    public synchronized void cancel() {
        notifyFinish();
        // Set after notifying, so later notifyConsumeEvent calls are ignored.
        isCancel = true;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isHasReady() {
        return hasReady;
    }

    public synchronized void notifyConsumeEvent(String pluginId) {

        if (isCancel) {
            return;
        }
        pluginIds.remove(pluginId);
        if (0 == pluginIds.size() && isHasReady()) {
            notifyFinish();
        }
    }

    public void reset() {
        // Removes the pending timeout, so it cannot fire after the listener has been called.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        commitListener = null;
    }

    public void setCommitListener(CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    public void setHasReady() {
        // Covers the case where every plugin already reported, or none registered, before ready
        // was set.
        hasReady = true;
        if (0 == pluginIds.size() && isHasReady()) {
            notifyFinish();
        }
    }
}
