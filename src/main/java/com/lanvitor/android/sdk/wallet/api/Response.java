/*
 * Turns a server JSON reply into one uniform result: a status code, a success flag, a message, a
 * trace id and the raw payload. fromJson reads the status from the first key present, in the order
 * resultId, then status, then code, and each branch decides success in its own way. A null object
 * still returns a Response, with success false, status -1 and a fixed network-error message. model
 * and totalNum are never read from JSON and hold values only when set through their setters.
 */
package com.lanvitor.android.sdk.wallet.api;

import com.lanvitor.android.widgets.fullScreenSelector.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class Response implements Serializable {

    public static final String TAG = "Response";

    public static final String KEY_RESULT_ID = "resultId";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_DATA = "data";

    public static final String KEY_COUNT = "count";

    public static final String KEY_STATUS = "status";

    public Object data;
    public Object model;
    public String message;
    /**
     * -1 means no status was read: it stays -1 for null JSON, and it is also optInt's default when
     * the chosen key holds something that is not a number.
     */
    public int status = -1;
    /**
     * Stays -1 unless a non-null "count" key is present, so -1 can be told apart from a real count
     * of 0.
     */
    public int count = -1;
    public boolean success;
    public String traceId;
    public int totalNum;

    public static Response fromJson(JSONObject jsonObject) {

        Response result = new Response();

        if (jsonObject != null) {
            // The keys are checked in order, so resultId wins even when status is also present:
            // {"resultId":0,"status":500} gives status 0 and success true.
            if (!jsonObject.isNull(KEY_RESULT_ID)) {
                result.status = jsonObject.optInt(KEY_RESULT_ID, -1);
                if (result.status == 0) {
                    result.success = true;
                } else {
                    result.success = false;
                }
            } else if (!jsonObject.isNull(KEY_STATUS)){
                result.status =  jsonObject.optInt(KEY_STATUS, -1);
                // Under the status key both 200 and 0 mean success, while the resultId branch
                // above accepts only 0.
                if (result.status == 200 || result.status == 0) {
                    result.success = true;
                } else {
                    result.success = false;
                }
            } else {
                // In this fallback, success is taken straight from the "success" boolean and is
                // not derived from code, so {"code":0} alone gives success false because
                // optBoolean defaults to false.
                result.status = jsonObject.optInt("code",-1);
                result.success = jsonObject.optBoolean("success");
            }
            if (!jsonObject.isNull(KEY_COUNT)) {
                result.count = jsonObject.optInt(KEY_COUNT, 0);
            }
            // 优先级：error > msg > message
            result.message = JsonHelper.optString(jsonObject, KEY_MESSAGE, "");
            // Each lookup passes the previous result as its default, so a later key replaces the
            // message only when present: {"message":"a","error":"b"} ends as "b".
            result.message = JsonHelper.optString(jsonObject, "msg", result.message);
            result.message = JsonHelper.optString(jsonObject, "error", result.message);
            result.traceId = JsonHelper.optString(jsonObject, "traceId", result.traceId);
            // Kept as whatever opt returns (a JSONObject, a JSONArray, a primitive or null when
            // absent); callers cast or convert it themselves.
            result.data = jsonObject.opt(KEY_DATA);

        } else {
            // No JSON means no reply was parsed: status stays -1 and success false, with a fixed
            // network-error text for display.
            result.message = "网络异常";
        }


        return result;

    }

    public int getCount() {
        return this.count;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return this.message;
    }

    public Object getModel() {
        return this.model;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * True only for a non-null, non-empty message; the null-input path always sets a message, so
     * it is true there.
     */
    public boolean hasMessage() {
        return this.message != null && this.message.length() > 0;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(Object obj) {
        this.data = obj;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModel(Object obj) {
        this.model = obj;
    }

    public void setTotalNum(int total) {
        this.totalNum = total;
    }

    public String toString() {
        // Builds one line holding every parsed field; data and model appear through their own
        // toString, or as "null" when unset.
        String resultStr = "status: " + this.status + " count: " + this.count + " message: " + this.message + " success: " + this.success +" traceId: "+ this.traceId + " data: ";
        if (this.data != null) {
            resultStr += this.data.toString();
        } else {
            resultStr += this.data;
        }

        resultStr += " model: ";
        if (this.model != null) {
            resultStr += this.model.toString();
        } else {
            resultStr += this.model;
        }

        return resultStr;
    }
}
