/*
 * Wraps the router's "storage" module with put, get and delete calls that check their arguments,
 * route a request and turn the module's reply into a uniform result map. Each method answers
 * through Router.invokeCallback with the caller's requestCode. Bad arguments are answered at once;
 * otherwise the answer comes later from the route callback. The module signals failure with an
 * "error" string in its response, which is matched against the ERROR_* constants here. On success,
 * get and delete flatten the reply with DataUtil.operationMap.
 */
package com.lanvitor.android.sdk.morty.storage;

import android.content.Context;
import android.text.TextUtils;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;

import java.util.HashMap;
import java.util.Map;

public class Storage {

    /**
     * All three routes share this module name; the method name ("put", "get" or "delete") picks
     * the operation.
     */
    public static final String OLD_MODEL_NAME = "storage";
    /**
     * These are the error strings the storage module places under "error"; only these values are
     * mapped to result codes.
     */
    public static final String ERROR_NO_EXIST = "not_exist_error";
    public static final String ERROR_FORMAT = "param_format_error";
    public static final String ERROR_SYSTEM = "inner_error";

    public static void put(Context context, final int requestCode, final String key, final String value) {
        // TextUtils.isEmpty rejects both null and empty keys here, while get and delete reject
        // only null.
        if (TextUtils.isEmpty(key)) {
            Map<String, Object> result = DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "缺少必要参数value", null);
            Router.invokeCallback(requestCode, result);
            return;
        }
        if (value == null) {
            Map<String, Object> result = DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "缺少必要参数value", null);
            Router.invokeCallback(requestCode, result);
            return;
        }
        // The module expects the pair nested under "string"; for example, key "token" with value
        // "abc" is sent as {"string":{"token":"abc"}}.
        Map<String, Object> params = new HashMap<>(3);
        Map<String, Object> entry = new HashMap<>(3);
        entry.put(key, value);
        params.put("string", entry);
        RouteIntent intent = RouteIntent.createWithParams(OLD_MODEL_NAME, "put", params);
        Router.parse(intent)
                .call(context, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> response) {//返回结果为map类型
                        Object err = response.get("error");
                        // Only a non-empty String counts as an error; a missing, empty or
                        // non-String "error" is taken as success. Only the format and system error
                        // strings produce a callback, so any other error string leaves requestCode
                        // without a result.
                        if (err instanceof String && !TextUtils.isEmpty((String) err)) {
                            if (TextUtils.equals((String) err, ERROR_FORMAT)) {//参数不匹配
                                Map<String, Object> result = DataUtil.generateResult(ResponseCode.INVALID_PARAMETER_FORMAT, "参数格式错误,请检查", null);
                                Router.invokeCallback(requestCode, result);

                            } else if (TextUtils.equals((String) err, ERROR_SYSTEM)) {//系统内部出错
                                Map<String, Object> result = DataUtil.generateResult(ResponseCode.SYSTEM_ERROR, "系统内部出错,存储失败", null);
                                Router.invokeCallback(requestCode, result);
                            }
                        } else {
                            response.remove("error");
                            Map<String, Object> data = new HashMap<>(2);
                            // The result data echoes the value the caller passed, not anything
                            // read back from the module.
                            data.put("value", value);
                            Map<String, Object> result = DataUtil.generateResult(ResponseCode.SUCCESS, "存储成功", data);
                            Router.invokeCallback(requestCode, result);
                        }
                    }
                });

    }


    /**
     * Only a null key is rejected; the key is sent alone as {"key": key}.
     */
    public static void get(Context context, final int requestCode, final String key) {
        if (key == null) {
            Map<String, Object> result = DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "缺少查询参数key", null);
            Router.invokeCallback(requestCode, result);
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("key", key);
        RouteIntent intent = RouteIntent.createWithParams(OLD_MODEL_NAME, "get", params);
        Router.parse(intent)
                .call(context, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> response) {
                        Object err = response.get("error");
                        // This uses the same error test as put, but the recognised strings are
                        // not_exist_error and inner_error; any other string produces no callback.
                        if (err instanceof String && !TextUtils.isEmpty((String) err)) {
                            if (TextUtils.equals((String) err, ERROR_NO_EXIST)) {//参数不存在
                                Map<String, Object> result = DataUtil.generateResult(ResponseCode.NO_EXIST_ERROR, "获取参数未存储", null);
                                Router.invokeCallback(requestCode, result);
                            } else if (TextUtils.equals((String) err, ERROR_SYSTEM)) {//系统内部出错
                                Map<String, Object> result = DataUtil.generateResult(ResponseCode.SYSTEM_ERROR, "系统内部出错,获取失败", null);
                                Router.invokeCallback(requestCode, result);
                            }
                        } else {
                            // Removing "error" first keeps it out of the returned data.
                            // operationMap then replaces a nested "value" map with its entry's
                            // value, and the whole response becomes the result data.
                            response.remove("error");
                            Object data = DataUtil.operationMap(response);//对返回结果对数据做特殊处理
                            Map<String, Object> result = DataUtil.generateResult(ResponseCode.SUCCESS, "获取成功", data);
                            Router.invokeCallback(requestCode, result);
                        }
                    }
                });

    }


    public static void delete(Context context, final int requestCode, final String key) {
        // As in get, only a null key is rejected, and it is sent alone as {"key": key}.
        if (key == null) {
            Map<String, Object> result = DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "缺少删除参数key", null);
            Router.invokeCallback(requestCode, result);
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("key", key);
        RouteIntent intent = RouteIntent.createWithParams(OLD_MODEL_NAME, "delete", params);
        Router.parse(intent)
                .call(context, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> response) {//返回结果为map类型
                        Object err = response.get("error");
                        // Errors map the same way as in get, with delete-specific messages.
                        if (err instanceof String && !TextUtils.isEmpty((String) err)) {
                            if (TextUtils.equals((String) err, ERROR_NO_EXIST)) {//参数不存在
                                Map<String, Object> result = DataUtil.generateResult(ResponseCode.NO_EXIST_ERROR, "删除参数未存储", null);
                                Router.invokeCallback(requestCode, result);

                            } else if (TextUtils.equals((String) err, ERROR_SYSTEM)) {//系统内部出错
                                Map<String, Object> result = DataUtil.generateResult(ResponseCode.SYSTEM_ERROR, "系统内部出错,删除失败", null);
                                Router.invokeCallback(requestCode, result);
                            }
                        } else {
                            // The success data is the module's response minus "error", flattened
                            // by operationMap just as in get, so callers read both results the
                            // same way.
                            response.remove("error");
                            Object data = DataUtil.operationMap(response);//对返回结果对数据做特殊处理
                            Map<String, Object> result = DataUtil.generateResult(ResponseCode.SUCCESS, "删除成功", data);
                            Router.invokeCallback(requestCode, result);
                        }
                    }
                });


    }
}
