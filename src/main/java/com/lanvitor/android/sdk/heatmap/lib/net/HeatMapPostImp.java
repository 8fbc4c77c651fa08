/*
 * Uploads one stored heat-map file as a JSON POST: makeRequest turns the file into JSON with
 * HeatMapUtil.makeJsonData. onResponse deletes the file when the server returns 2xx or 4xx, logs
 * any error reported in the body, and hands this sender back to HeatMapPostFactoryImp's pool for
 * reuse.
 */
package com.lanvitor.android.sdk.heatmap.lib.net;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.model.BaseModel;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.net.BaseSendImp;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeatMapPostImp extends BaseSendImp<File> {

    public static final String TAG = "NetReq-HM-PostImpl";

    public String reqID;

    public static HeatMapPostImp getInstance(File sendFile) {
        return new HeatMapPostImp(sendFile);
    }

    public HeatMapPostImp(File file) {
        setRequestSource(file);
    }

    @Override
    public Request makeRequest() {
        // The URL is read for each request, so it follows the current HeatMapApi debug switch.
        String url = HeatMapApi.getPostServer();
        Logger.v(TAG, "Url->" + url);

        String jsonData = HeatMapUtil.makeJsonData(getRequestSource());

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonData);

        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();

        if (Logger.getDebugLevel() == 2) {
            // A log-only tag of the request's hash and an MD5 of the URL plus the body; it is set
            // only at debug level 2.
            reqID = request.hashCode() + "/" + md5(url + jsonData);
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

        // Statuses 200-299 and 400-499 both delete the file, e.g. 413 gives 413/100 == 4; a 500 or
        // 304 keeps it on disk.
        if (response.isSuccessful() || (response.code() / 100 == 4)) {
            //Delete the uploaded file on success or any 4xx response.
            getRequestSource().delete();

            try {
                String resultStr = response.body().string();

                BaseModel baseModel = new Gson().fromJson(resultStr, BaseModel.class);
                // Logged only when both checks fail: a body with success true or code 200 counts
                // as processed.
                if (baseModel.code != 200 && !baseModel.success) {
                    Logger.w(TAG, "Req process failure (" + baseModel.code + "/" + baseModel.msg + ")");
                }

            } catch (Exception e) {
                // An empty, unreadable or non-JSON body is only logged, and the file is already
                // gone by this point.
                Logger.w(TAG, e);
            }
        }

        // The instance returned by cleanMyself goes back to the pool on every response, whatever
        // the status.
        HeatMapPostFactoryImp.getINSTANCE().recycle(this.cleanMyself());
    }


    /**
     * The same hex MD5 as HeatMapGetImp.md5: each byte becomes 0..255 and is padded to two digits;
     * it returns null if the digest fails.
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
