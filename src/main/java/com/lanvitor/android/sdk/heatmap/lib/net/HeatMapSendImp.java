/*
 * Sends one stored heat-map file as a GET whose URL HeatMapUtil.makeGetUrl builds from the file.
 * The response handler deletes the file on a 2xx or 4xx status and hands the sender back to
 * HeatMapSendFactoryImp for reuse.
 */
package com.lanvitor.android.sdk.heatmap.lib.net;

import android.text.TextUtils;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.net.BaseSendImp;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HeatMapSendImp extends BaseSendImp<File> {
    public static final String TAG = "NetReq-HM-SendImpl";

    public String reqID;

    public static HeatMapSendImp getInstance(File sendFile) {
        return new HeatMapSendImp(sendFile);
    }

    public HeatMapSendImp(File file) {
        setRequestSource(file);
    }

    @Override
    public Request makeRequest() {
        String url = HeatMapUtil.makeGetUrl(getRequestSource());
        // A null or empty URL yields no Request at all rather than a GET to an empty address.
        if (TextUtils.isEmpty(url)) {
            //url build fail.
            return null;
        }

        // The length is logged too, since the data travels in the URL itself.
        Logger.v(TAG, "Url(" + url.length() + ")->" + url);

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        if (Logger.getDebugLevel() == 2) {
            // A debug-level-2 log tag: the request's hash plus an MD5 of the full URL.
            reqID = request.hashCode() + "/" + md5(url);
            Logger.d(TAG, "Req before -> " + reqID);
        }

        return request;
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        super.onFailure(call, e);

        if (Logger.getDebugLevel() == 2) {
            Logger.d(TAG, "Req onFailure -> " + reqID);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (Logger.getDebugLevel() == 2) {
            Logger.d(TAG, "Req onResponse(" + response.code() + ") -> " + reqID);
        }

        // For example, 200 or 404 deletes the file (404/100 == 4), while 500 leaves it on disk.
        if (response.isSuccessful() || (response.code() / 100 == 4)) {
            //Delete the uploaded file on success or any 4xx response.
            getRequestSource().delete();
        }

        // The sender returns to the factory pool after every response, whatever the status.
        HeatMapSendFactoryImp.getINSTANCE().recycle(this.cleanMyself());
    }

    /**
     * A hex MD5 used only for the log tag; it returns null if the digest throws.
     */
    public static String md5(String string) {

        StringBuilder result = new StringBuilder();

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(string.getBytes(Charset.forName("UTF-8")));
            byte[] hashMd5 = algorithm.digest();

            for (int i = 0; i < hashMd5.length; i++) {
                int v = hashMd5[i];
                if (v < 0) {
                    v += 256;
                }

                if (v < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(v));
            }

        } catch (Exception e) {
            return null;
        }

        return result.toString();
    }

}
