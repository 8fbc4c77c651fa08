/*
 * Contract for publishing an object under a string id.
 */
package com.lanvitor.android.sdk.naughty.util.event;

public interface IPublisher {
    void publish(String id, Object object);
}
