/*
 * Generic envelope for a server reply: a success flag, a code of caller-chosen type K, a message,
 * a payload V and a trace id, held in public fields with matching accessors. The deprecated result
 * slot is separate from data, and getData never falls back to it.
 */
package com.lanvitor.fengche.fcnetwork.res;

@SuppressWarnings({"ALL", "unused", "FinalPrivateMethod"})
public class StandResponse<K, V> {
    public boolean success;
    public K code;
    public String msg;
    public V data;
    public String traceId;

    @Deprecated
    public V result;

    public K getCode() {
        return code;
    }

    public V getData() {
        return data;
    }

    // Gson matches on field names by default, so the message is read from the JSON key "msg", not
    // "message".
    public String getMessage() {
        return msg;
    }

    /**
     * @deprecated 统一使用 getData
     */
    @Deprecated
    public V getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(K code) {
        this.code = code;
    }

    public void setData(V data) {
        this.data = data;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @deprecated 统一使用 data
     */
    @Deprecated
    public void setResult(V result) {
        this.result = result;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return this.traceId;
    }
}
