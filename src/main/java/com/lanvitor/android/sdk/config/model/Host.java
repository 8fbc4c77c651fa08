package com.lanvitor.android.sdk.config.model;

/**
 * One entry of an environment's host map.
 */
public class Host {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
