/*
 * Turns a list of SendInfoModel records into one OkHttp GET request whose URL comes from
 * HeatMapUtil.makeGetUrl over the stored request source. The onFailure and onResponse callbacks
 * only log. When the logger's debug level is 2, makeRequest stores an identifier in reqID, which
 * the callbacks then print. The same instance must therefore build the request before its
 * callbacks fire for those log lines to carry a matching identifier.
 */
package com.lanvitor.android.sdk.heatmap.lib.net;

import android.text.TextUtils;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.net.BaseSendImp;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以GET方式向我们服务器发送消息
 */

public class HeatMapSendImpEx extends BaseSendImp<List<SendInfoModel>> {

    public static final String TAG = "NetReq-HM-SendImplEx";

    /**
     * Set only by makeRequest at debug level 2, as the request's hash code, a slash and the URL's
     * MD5. Otherwise it stays null and the callbacks would log "null".
     */
    public String reqID; // 验证是哪一个请求

    public HeatMapSendImpEx(List<SendInfoModel> list) {
        setRequestSource(list);
    }

    /**
     * Builds a new instance on every call; nothing is cached or shared between calls.
     */
    public static HeatMapSendImpEx getInstance(List<SendInfoModel> sendInfoModels) {
        return new HeatMapSendImpEx(sendInfoModels);
    }

    /**
     * 32位小写的MD5值
     */
    public static String md5(String origin) {
        // Each of the 16 digest bytes becomes exactly two hex digits, giving 32 lowercase
        // characters. Any exception, including a NullPointerException from a null origin, makes
        // the method return null.
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(origin.getBytes(Charset.forName("UTF-8")));
            byte bytes[] = md5.digest();
            int length = bytes.length;
            int i;
            for (i = 0; i < length; i++) {
                int u = bytes[i];
                // Java bytes are signed, so adding 256 maps -1 to 255; toHexString then yields
                // "ff" rather than "ffffffff".
                if (u < 0) {
                    u += 256;
                }
                // Values 0 to 15 produce a single digit, for example 10 gives "a". The padding
                // zero turns it into "0a" so the total length stays 32.
                if (u < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(u));
            }
        } catch (Exception e) {
            return null;
        }
        return builder.toString();
    }

    @Override
    public Request makeRequest() {
        String url = HeatMapUtil.makeGetUrl(getRequestSource());
        // No Request is built when the URL is null or empty.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Logger.v(TAG, "Url(" + url.length() + ")->" + url);

        Request request = new Request.Builder().get().url(url).build();
        // The hash and MD5 are computed only at this debug level, so normal runs skip that cost.
        if (Logger.getDebugLevel() == 2) {
            reqID = request.hashCode() + "/" + md5(url);
            Logger.d(TAG, "Req before -> " + reqID);
        }
        return request;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        if (Logger.getDebugLevel() == 2) {
            Logger.d(TAG, "Req onFailure -> " + reqID);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (Logger.getDebugLevel() == 2) {
            Logger.d(TAG, "Req onResponse(" + response.code() + ") -> " + reqID);
        }
    }
}
