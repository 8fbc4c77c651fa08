/*
 * Contract for receiving a message delivered under a topic.
 */
package com.lanvitor.android.sdk.naughty.util.event;

public interface ISubscriber {
    void subscribe(String topic, Object message);
}
