/*
 * Holds the observers and a cache of every captured HttpDTO, all guarded by the instance's
 * monitor. Callbacks therefore run on the notifying thread while that lock is held.
 */
package com.lanvitor.networkplugin.helper;

import com.lanvitor.networkplugin.data.HttpDTO;

import java.util.ArrayList;

public abstract class NetWorkObservable {

    public ArrayList<NetworkObserver> observers = new ArrayList<>();
    public ArrayList<HttpDTO> caches = new ArrayList<>();

    public void notifyHttpData(HttpDTO dto) {
        synchronized (this) {
            // The record is cached before the fan-out, so observers registered later still receive
            // it.
            caches.add(dto);
            for (NetworkObserver o : observers) {
                o.onHttpData(dto);
            }
        }
    }

    public void notifyCache() {
        synchronized (this) {
            for (NetworkObserver o : observers) {
                // Each observer receives the live cache list itself, not a copy.
                o.onCaches(caches);
            }
        }
    }

    public void registerObserver(NetworkObserver observer) {
        synchronized (this) {
            observers.add(observer);
            // Replays the cached records in capture order, so a new observer starts with the full
            // history.
            for (HttpDTO dto : caches) {
                observer.onHttpData(dto);
            }
        }
    }

    public void unregisterObserver(NetworkObserver observer) {
        synchronized (this) {
            observers.remove(observer);
        }
    }

    public interface NetworkObserver {
        void onHttpData(HttpDTO dto);

        void onCaches(ArrayList<HttpDTO> list);
    }

    public abstract void clearData();


}
