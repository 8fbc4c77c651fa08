/*
 * Forwards native router data to the registered callbacks and reports completion only after data
 * has been delivered.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.callback;

import java.util.ArrayList;
import java.util.List;

public class RNRouterCallbackManager implements CallbackManagerInterface<NativeRouterCallback> {

    public final List<NativeRouterCallback> callbacks = new ArrayList<>();
    /**
     * Set by handleData and reset by the first onComplete after it, which pairs each completion
     * with earlier data.
     */
    public volatile boolean dataHandled = false;

    @Override
    public void clearCallbacks() {
        callbacks.clear();
    }

    public synchronized void handleData(String name, String data) {

        for (NativeRouterCallback callback : callbacks) {
            callback.handleData(name, data);
        }

        dataHandled = true;
    }

    public synchronized void onComplete() {

        // A completion with no handleData before it is dropped; after one handleData followed by
        // two onComplete calls, only the first reaches the callbacks.
        if (dataHandled) {
            // make sure antiquated call chain not effect next route action
            dataHandled = false;

            for (NativeRouterCallback callback : callbacks) {
                callback.onComplete();
            }
        }

    }

    @Override
    public void registerCallback(NativeRouterCallback callback) {
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(NativeRouterCallback callback) {
        if (callback != null) {
            this.callbacks.remove(callback);
        }
    }

}
