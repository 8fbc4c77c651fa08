/*
 * Result-map and Gson helpers for the storage package, with the same logic as the photo DataUtil
 * but checking codes against this package's ResponseCode. Storage uses generateResult for every
 * outcome and uses operationMap to flatten the responses of get and delete.
 */
package com.lanvitor.android.sdk.morty.storage;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class DataUtil {


  /**
   * Only a code equal to ResponseCode.SUCCESS sets success to true; every other code, including
   * unknown ones, yields false.
   */
  public static Map<String, Object> generateResult(int code, String message, Object data) {
    Map<String, Object> map = new HashMap<>(5);
    map.put("code", code);
    if (code != ResponseCode.SUCCESS) {
      map.put("success", false);
    } else {
      map.put("success", true);
    }
    map.put("message", message);
    map.put("data", data);
    return map;
  }

  /**
   * 对象转map类型
   */
  public static Map objToMap(Object obj) {
    Gson gson = new Gson();
    Map map = null;
    String jsonString = gson.toJson(obj);

    map = gson.fromJson(jsonString, Map.class);
    return map;
  }

  /**
   * 对getString数据整理，将最外层data,提取到value中
   * 如原数据：{"key":"filePathKey","value":{"filePathKey":"value"}}
   * 转换后的数据：{"key":"filePathKey","value":"value"}
   */
  public static Map operationMap(Map m) {
    if (m == null)
      return null;
    Object obj = m.get("value");
    Map mapvalue = null;
    // A non-null value is converted through a JSON round trip, while a missing value returns m
    // untouched.
    if (obj != null) {
      mapvalue = objToMap(obj);
    } else {
      return m;
    }

    if (mapvalue == null)
      return m;
    // Example: for {"value":{"a":1}} the result holds "value" 1.0, because the round trip turns
    // numbers into Double.
    for (Object key : mapvalue.keySet()) {
      m.put("value", mapvalue.get(key));
    }
    return m;
  }

  /**
   * 判断是否是json类型格式
   */
  public static boolean validate(String input) {
    JsonParser parser = new JsonParser();
    JsonElement element;
    try {
      element = parser.parse(input);
    } catch (Exception e) {
      return false;
    }

    if (element == null)
      return false;

    if (!element.isJsonObject())//不是json对象
    {
      return false;
    }
    return true;
  }


}
