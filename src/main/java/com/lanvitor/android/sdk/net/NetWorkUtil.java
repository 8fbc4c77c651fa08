/*
 * Sends ISend requests asynchronously on one shared OkHttpClient and hands each outcome back to
 * the sender. A process-wide failure counter, raised by addFailTime and cleared by resetFailTime,
 * blocks new requests once it reaches five while limiting is on.
 */
package com.lanvitor.android.sdk.net;

import com.lanvitor.android.sdk.net.func.ISend;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends ISend requests; after MAX_FAIL_TIME failures (when limited) no more are sent until reset. */
public class NetWorkUtil {
    public static final int MAX_FAIL_TIME = 5;
    public static final OkHttpClient sClient = new OkHttpClient();
    public static volatile boolean sNeedLimitFailTime = true;
    public static volatile int sFailTime;

    public static void setsNeedLimitFailTime(boolean needLimitFailTime) {
        sNeedLimitFailTime = needLimitFailTime;
    }

    public static synchronized void resetFailTime() {
        sFailTime = 0;
    }

    public static synchronized void addFailTime() {
        sFailTime++;
    }

    public static boolean canBeRequest() {
        // With limiting on, four failures still allow a request and five refuse it. With limiting
        // off the count is ignored.
        return !sNeedLimitFailTime || sFailTime < MAX_FAIL_TIME;
    }

    public static <T> void sendEventData(final ISend<T> send) {
        Request request = send.makeRequest();
        // A null request or a used-up failure budget drops the send silently, with no callback to
        // the sender.
        if (request == null || !canBeRequest()) {
            return;
        }
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    send.onResponse(call, response);
                } finally {
                    // Closing in finally releases the connection even if the sender's handler
                    // throws.
                    response.close();
                }
            }
        });
    }
}
