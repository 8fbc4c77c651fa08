/*
 * Queries heat-map data for a page: getInstance packs the page, user and time range into a form
 * body for the query API, makeRequest wraps it in a POST, and the response callbacks parse the
 * JSON into a HeatMapModel with Gson and hand it, or an error code, to the caller's Callback.
 * Network failures report CODE_NET, parse failures CODE_PARSE, and non-2xx replies pass the HTTP
 * status itself.
 */
package com.lanvitor.android.sdk.heatmap.lib.net;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.heatmap.lib.model.HeatMapModel;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.net.BaseSendImp;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeatMapGetImp extends BaseSendImp<RequestBody> {
    public static final String TAG = "NetReq-HM-GetImpl";
    public String reqID;
    public RequestBody mBody;
    public String mUrl;
    public Callback<HeatMapModel> mCallback;

    /**
     * Negative codes keep library errors apart from HTTP statuses, which travel through the same
     * code argument.
     */
    public interface Callback<T> {
        int CODE_NET = -1;
        int CODE_PARSE = -2;

        void onSuccess(T t);

        void onFailure(int code, Throwable throwable);
    }

    public HeatMapGetImp(Callback<HeatMapModel> callback, String url, RequestBody body) {
        this.mUrl = url;
        this.mBody = body;
        mCallback = callback;
    }

    public static HeatMapGetImp getInstance(Callback<HeatMapModel> callback,
                                            String pageId, String phone, String userType, String start, String end) {

        // Null arguments become empty strings so every field is still sent; os is always the
        // literal Android.
        FormBody formBody = new FormBody.Builder()
                .add("pageId", pageId == null ? "" : pageId)
                .add("os", "Android")
                .add("phone", phone == null ? "" : phone)
                .add("userType", userType == null ? "" : userType)
                .add("start", start == null ? "" : start)
                .add("end", end == null ? "" : end)
                .build();

        Logger.d(TAG, "PageId=" + pageId + ",Phone=" + phone + ",UserType=" + userType + ",Start=" + start + ",End=" + end);

        return new HeatMapGetImp(callback, HeatMapApi.getApiServerUrl(), formBody);
    }

    @Override
    public Request makeRequest() {
        Request request = new Request.Builder()
                .post(mBody)
                .url(mUrl)
                .build();

        if (Logger.getDebugLevel() == 2) {
            // A log-only tag of the Request's hash plus an MD5 of the URL, used to match the
            // before, response and failure lines of one call; it is set only at debug level 2.
            reqID = request.hashCode() + "/" + md5(mUrl);
            Logger.d(TAG, "Req before -> " + reqID);
        }

        return request;
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        // Runs BaseSendImp's own failure handling before reporting CODE_NET to the caller.
        super.onFailure(call, e);

        if (Logger.getDebugLevel() == 2) {
            Logger.d(TAG, "Req onFailure -> " + reqID);
        }

        mCallback.onFailure(Callback.CODE_NET, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (Logger.getDebugLevel() == 2) {
            Logger.d(TAG, "Req onResponse(" + response.code() + ") -> " + reqID);
        }

        if (response.isSuccessful()) {
            // Any exception from reading the body or from Gson, including a null body, is reported
            // as CODE_PARSE.
            try {
                String resultStr = response.body().string();
                HeatMapModel heatMapModel = new Gson().fromJson(resultStr, HeatMapModel.class);
                mCallback.onSuccess(heatMapModel);
            } catch (Exception e) {
                mCallback.onFailure(Callback.CODE_PARSE, e);
            }
        } else {
            // Error statuses come with a null throwable, so a callback must not assume one is
            // present.
            mCallback.onFailure(response.code(), null);
        }
    }

    public static String md5(String string) {

        StringBuilder result = new StringBuilder();

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(string.getBytes(Charset.forName("UTF-8")));
            byte[] hashMd5 = algorithm.digest();

            // Shifts each signed byte into 0..255 and pads it to two hex digits, e.g. byte -1
            // gives "ff" and byte 10 gives "0a", for 32 characters in all.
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
            // Returns null instead of throwing if the digest cannot be built.
            return null;
        }

        return result.toString();
    }
}
