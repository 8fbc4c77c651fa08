/*
 * Routes string-keyed events to registered subscribers through one shared instance. subscribe
 * files a subscriber under an event id with a numeric code from the code generator, and returns
 * that code. publish hands an object to every subscriber under that id, and unsubscribe removes a
 * code from all ids.
 */
package com.lanvitor.android.sdk.naughty.util.event;

import android.util.SparseArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher implements IPublisher {
    public Map<String, SparseArray<ISubscriber>> mSubscribers
        = new ConcurrentHashMap<>(8);

    /**
     * The instance lives in the nested holder class, so it is created when that class is first
     * initialized, normally on the first call here.
     */
    public static EventDispatcher getInstance() {
        return EventDispatcherInstance.instance;
    }

    public static class EventDispatcherInstance {
        public static final EventDispatcher instance = new EventDispatcher();
    }

    public SubscriberCodeGenerator mSubscriberCodeGenerator =
        new SubscriberCodeGenerator();

    // TODO: 线程安全待解决
    @Override
    public void publish(String id, Object object) {
        Map<String, SparseArray<ISubscriber>> subscribers = mSubscribers;
        // An id with no subscribers does nothing; otherwise subscribers are called in ascending
        // code order, since SparseArray keeps its keys sorted.
        SparseArray<ISubscriber> sparseArray = subscribers.get(id);
        if (sparseArray != null) {
            for (int i = 0; i < sparseArray.size(); i ++) {
                sparseArray.valueAt(i).subscribe(id, object);
            }
        }
    }

    // TODO: 线程安全待解决
    public int subscribe(String id, ISubscriber subscriber) {
        Map<String, SparseArray<ISubscriber>> subscribers = mSubscribers;
        SparseArray<ISubscriber> sparseArray = subscribers.get(id);
        // The first subscriber for an id creates its array, which the put below then stores in the
        // map.
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
        }
        int code = mSubscriberCodeGenerator.product();
        sparseArray.put(code, subscriber);
        subscribers.put(id, sparseArray);
        return code;
    }

    public void unsubscribe(int code) {
        // Codes come from one generator shared by all ids, so deleting the code from every array
        // removes just that registration; arrays without the code are left unchanged.
        for (Map.Entry<String, SparseArray<ISubscriber>> entry : mSubscribers.entrySet()) {
            entry.getValue().delete(code);
        }
    }

    public static class SubscriberCodeGenerator {
        public static final int MAX = 65535;
        public static final int MIN = 0x1000;

        public int mCurrent = MIN;

        private SubscriberCodeGenerator() {}

        // Returns the next code, wrapping back to MIN after MAX
        public int product() {
            int current = mCurrent;
            // After returning 65535 the counter goes back to 0x1000 (4096), so codes run from 4096
            // to 65535 and start repeating after 61440 calls.
            if (++mCurrent > MAX) {
                mCurrent = MIN;
            }
            return current;
        }
    }
}
