/*
 * Mutable holder pairing a forceUpdate flag with a list of RNBundle items; the getters and setters
 * store and return the same list reference without copying or checks.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.model;

import java.util.List;

public class RNNetworkResult {

    public boolean forceUpdate;

    public List<RNBundle> items;

    public List<RNBundle> getItems() {
        return items;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setItems(List<RNBundle> items) {
        this.items = items;
    }
}
