/*
 * Contract for a holder that adds, removes and clears callbacks of type T.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.callback;

public interface CallbackManagerInterface<T> {
    void registerCallback(T callback);

    void unregisterCallback(T callback);

    void clearCallbacks();
}
