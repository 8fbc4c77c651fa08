package retrofit2.ext.bean;

import java.io.Serializable;

import org.json.JSONObject;

import retrofit2.ext.Transformable;

/**
 * Standard response object.<br>
 */
public final class StdResponse<T> implements Serializable {

    public boolean success;
    public int code;
    public String msg;
    public String traceId;
    public T data;
    /**
     * Not serialized, so it is null after deserialization until performTransformIfNeed runs again.
     */
    public transient Object mDataTransformed;
    public Object tag;

    /**
     * 创建一个该类型对象
     *
     * @param result 符合规范的 json 字符串
     * @return 成功返回该类型对象，否则返回null
     */
    public static StdResponse<JSONObject> create(String result) {
        // Returns null on any failure, such as missing "success" or "code" or a non-integer code.
        // Example: {"success":true,"code":0} gives success true, code 0, empty msg and traceId,
        // and null data.
        try {
            JSONObject jsonObject = new JSONObject(result);
            StdResponse<JSONObject> response = new StdResponse<>();
            response.success = Boolean.parseBoolean(jsonObject.getString("success"));
            response.code = Integer.parseInt(jsonObject.getString("code"));
            response.msg = jsonObject.optString("msg", "");
            response.traceId = jsonObject.optString("traceId", "");
            Object temp = jsonObject.opt("data");
            // A "data" field that is absent, JSON null or an object is accepted. An array or
            // string makes create return null.
            if (!(temp == null || temp == JSONObject.NULL || temp instanceof JSONObject))
                throw new IllegalArgumentException("exist 'data' field but is not a JSONObject");
            response.data = temp instanceof JSONObject ? ((JSONObject) temp) : null;
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * If {@link T} implements {@link Transformable} then this method recommended perform a transform
     * before calling {@link #getDataTransformed(Class)} or {@link #getDataTransformed()} method.
     */
    public void performTransformIfNeed() {
        // The transform runs once and its result is kept even if data changes later. A null result
        // lets it run again on the next call.
        if (mDataTransformed == null && data instanceof Transformable) {
            Transformable trans = (Transformable) data;
            mDataTransformed = trans.transform();
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getTraceId() {
        return traceId == null ? "" : traceId;
    }

    /**
     * P.S. If {@link T} implement {@link Transformable} interface. You should
     * call {@link #performTransformIfNeed()} after a call to this method or before calling {@link #getDataTransformed(Class)}
     * or {@link #getDataTransformed()} method.
     *
     * @return the data of {@link T} type
     */
    public T getData() {
        return data;
    }

    /**
     * @param dataType the expected type of return object.
     * @param <R>      the result{@link #mDataTransformed} of transform.
     * @return the transformed data of object.
     */
    public <R> R getDataTransformed(Class<R> dataType) {
        // Throws ClassCastException if the stored result is not of dataType; a null result passes.
        return dataType.cast(mDataTransformed);
    }

    /**
     * @param <R> the result{@link #mDataTransformed} of transform.
     * @return the transformed data of object.
     * @see #getDataTransformed(Class)
     */
    public <R> R getDataTransformed() {
        // unchecked cast to the caller's expected type
        return (R) mDataTransformed;
    }

    /**
     * User can set an arbitrary object with this method.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "{"
                + "\"success\": " + success
                + ','
                + "\"code\": " + code
                + ','
                + "\"msg\": " + '\"' + msg + '\"'
                + ','
                + "\"traceId\": " + '\"' + traceId + '\"'
                + ','
                + "\"data\": " + data
                + '}';
    }
}
