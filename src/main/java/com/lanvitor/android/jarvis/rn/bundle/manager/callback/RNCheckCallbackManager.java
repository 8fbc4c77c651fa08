/*
 * Holds the callbacks waiting for an update-check result and calls each of them, in registration
 * order, with the same arguments.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.callback;

import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;

import java.util.ArrayList;
import java.util.List;

public class RNCheckCallbackManager implements CallbackManagerInterface<CheckUpdateCallback> {

    public final List<CheckUpdateCallback> callbacks = new ArrayList<>();

    @Override
    public void clearCallbacks() {
        callbacks.clear();
    }

    public void notifyCheckResult(boolean isNeedUpdate,
                                  String updateMessage,
                                  boolean isReady,
                                  int totalUpdateSize,
                                  List<RNBundle> targetBundles) {

        // Every callback receives the same targetBundles list instance, so a callback that changes
        // the list changes what later callbacks see.
        for(CheckUpdateCallback callback : callbacks) {
             callback.onChecked(
                     isNeedUpdate,
                     updateMessage,
                     isReady,
                     totalUpdateSize,
                     targetBundles
             );
        }

    }

    @Override
    public void registerCallback(CheckUpdateCallback callback) {
        // A null callback is ignored, but one added twice is stored twice and then called twice
        // per result.
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(CheckUpdateCallback callback) {
        if (callback != null) {
            this.callbacks.remove(callback);
        }
    }

}
