// Stand-in for the forked JockeyJS bridge (com.jockey, not served by any registry): only the members the project calls.
package com.jockey;

import java.util.Map;

public abstract class JockeyHandler {

    public interface OnCompletedListener {
        /** @param data the answer as JSON text, or null */
        void onCompleted(String data);
    }

    public void perform(Map<Object, Object> payload, OnCompletedListener listener) {
        doPerform(payload, listener);
    }

    protected abstract void doPerform(Map<Object, Object> payload, OnCompletedListener listener);
}
