/*
 * Keeps the status string of the current download and fans out progress and finish events to the
 * registered download callbacks.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.callback;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RNDoCallbackManager implements CallbackManagerInterface<DoUpdateCallback> {

    public final List<DoUpdateCallback> callbacks = new ArrayList<>();

    /**
     * An empty string means no status has been set; "success" marks success, and any other
     * non-empty value counts as failure.
     */
    public String updateStatus = "";

    public void setUpdateStatus(String targetStatus) {
        updateStatus = targetStatus;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public boolean isUpdateFailed() {
        // An empty status gives false and "success" gives false, while for example "unknownFailed"
        // gives true.
        return !TextUtils.isEmpty(updateStatus) && !TextUtils.equals(updateStatus, "success");
    }

    @Override
    public void clearCallbacks() {
        callbacks.clear();
    }

    public void notifyFinished(boolean isReady) {

        // The rewrite stays in the field, so after a finish with no status set, isUpdateFailed
        // returns true until setUpdateStatus is called again.
        if (TextUtils.isEmpty(updateStatus)) {
            updateStatus = "unknownFailed";
        }

        final boolean isSuccess = "success".equals(updateStatus);
        for(DoUpdateCallback callback : callbacks) {
            callback.onFinished(isSuccess, updateStatus, isReady);
        }

    }

    public void notifyUpdateProgress(boolean isReady, int current, int total) {
        for(DoUpdateCallback callback : callbacks) {
            callback.onProgress(isReady, current, total);
        }
    }

    @Override
    public void registerCallback(DoUpdateCallback callback) {
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(DoUpdateCallback callback) {
        if (callback != null) {
            this.callbacks.remove(callback);
        }
    }
}
