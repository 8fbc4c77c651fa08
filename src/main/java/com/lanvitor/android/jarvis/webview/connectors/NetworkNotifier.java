/*
 * Passes web network records to registered listeners: notifyNetwork turns a ResultWebNetworkItem
 * into a Network snapshot, filling defaults for missing parts, then calls each listener in
 * registration order. The listener list is a plain ArrayList with no locking of its own.
 */
package com.lanvitor.android.jarvis.webview.connectors;

import com.lanvitor.android.jarvis.webview.bridge.model.ResultWebNetworkItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkNotifier {
    /**
     * Order of addition is order of notification, and duplicates are kept.
     */
    public List<OnNetworkNotifyListener> listeners = new ArrayList<>();

    public void addListener(OnNetworkNotifyListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener 不能为空");
        }
        listeners.add(listener);
    }

    public void removeListener(OnNetworkNotifyListener listener) {
        listeners.remove(listener);
    }

    public void notifyNetwork(ResultWebNetworkItem net) {
        // One Network is built per call and the same object goes to each listener, so a change one
        // listener makes is seen by those after it. Building it dereferences net, so a null item
        // throws before any listener runs.
        Network network = new Network(net);
        for (OnNetworkNotifyListener listener : listeners) {
            // A failing listener is printed and skipped so the rest still get the record.
            // Listeners must not add or remove listeners inside onNotified, as the for-each
            // iterator would then throw ConcurrentModificationException outside this try.
            try {
                listener.onNotified(network);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnNetworkNotifyListener {
        void onNotified(Network network);
    }

    public static final class Network {
        public static class Extra {
            public long startDate;
            public long duration;
            public String error;
            public String visibleViewName;
        }

        public static class Response {
            public int statusCode;
            public String body;
            public Map<String, String> header;
        }

        public static class Request {
            public String body;
            public String url;
            public String method;
            public Map<String, String> header;
        }


        public Response response;
        public Request request;
        public Extra extra;

        /**
         * Header maps are copied into new HashMaps, so later changes to the item's maps don't
         * reach listeners; the copy is shallow.
         */
        public Network(ResultWebNetworkItem item) {
            request = new NetworkNotifier.Network.Request();
            if (item.request != null) {
                request.url = item.request.url;
                request.method = item.request.method;
                request.header = new HashMap<>();
                if (item.request.header != null) {
                    request.header.putAll(item.request.header);
                }
                // With a request present, url, method and body are copied as they are and may be
                // null; only header is sure to be non-null.
                request.body = item.request.body;
            } else {
                request.url = "";
                request.method = "";
                request.header = new HashMap<>();
                request.body = "";
            }
            this.response = new NetworkNotifier.Network.Response();
            if (item.response != null) {
                response.statusCode = item.response.statusCode;
                response.header = new HashMap<>();
                if (item.response.header != null) {
                    response.header.putAll(item.response.header);
                }
                response.body = item.response.body;
            } else {
                // -1 marks a missing response part, apart from any real HTTP status.
                response.statusCode = -1;
                response.header = new HashMap<>();
                response.body = "";
            }

            extra = new Extra();
            if (item.extra != null) {
                extra.startDate = item.extra.startDate;
                extra.duration = item.extra.duration;
                extra.error = item.extra.error;
                extra.visibleViewName = item.extra.visibleViewName;
            } else {
                // A missing extra gives -1 for startDate and duration and empty strings; with
                // extra present, error and visibleViewName may still be null.
                extra.startDate = -1;
                extra.duration = -1;
                extra.error = "";
                extra.visibleViewName = "";
            }
        }
    }
}
