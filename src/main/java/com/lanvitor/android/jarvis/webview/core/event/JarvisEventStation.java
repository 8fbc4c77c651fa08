/*
 * Process-wide registry that maps event names to observer lists. notifyObserver calls each
 * observer of one name in registration order and prints any exception instead of propagating it,
 * so the remaining observers still run.
 */
package com.lanvitor.android.jarvis.webview.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按事件名分发给已注册的观察者
 */
public class JarvisEventStation {
    public static final JarvisEventStation sInstance = new JarvisEventStation();
    
    public final HashMap<String, List<Observer>> observers = new HashMap<>();

    public static JarvisEventStation getInstance() {
        return sInstance;
    }

    public interface Observer {
        void onEvent(String eventName, Map<String, Object> params);
    }

    public final void safeNotify(String eventName, Map<String, Object> params, Observer observer) {
        try {
            observer.onEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An event name with no registered list is dropped silently.
     */
    public void notifyObserver(String eventName, Map<String, Object> params) {
        List<Observer> list = observers.get(eventName);
        if (list != null) {
            for (Observer observer : list) {
                safeNotify(eventName, params, observer);
            }
        }
    }

    /**
     * An observer is stored at most once per event but may be registered under several names. The
     * list is created on first use and put back into the map.
     */
    public void registerObserver(String event, Observer observer) {
        List<Observer> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
        observers.put(event, list);
    }

    public void removeObserver(String event, Observer observer) {
        if (observers.containsKey(event)) {
            List<Observer> list = observers.get(event);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /**
     * Removes the observer from every event's list. Lists left empty stay in the map.
     */
    public void removeObserver(Observer observer) {
        for (String key : observers.keySet()) {
            removeObserver(key, observer);
        }
    }

}
