/*
 * Per-row state: a bridge name plus match and selection flags.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo.h5bridge;

public class H5BridgeData {
    public String bridgeName;
    public boolean isMatch = false;
    public boolean isSelected = false;
}
