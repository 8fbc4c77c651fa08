/*
 * Reads or writes fields regardless of access modifiers and calls declared constructors by
 * reflection. Failures are logged through Logger.w under TAG and return null or false. Field
 * lookup first tries an optional explicit class without climbing its parents. It then tries the
 * target's runtime class and its superclasses, up to but not including Object.
 */
package com.lanvitor.android.sdk.heatmap.lib.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ReflectUtils {
  public static final String TAG = "HeatMap-" + ReflectUtils.class.getSimpleName();

  public static <T> T getField(Object target, String fieldName){
    return getField(null, target, fieldName);
  }

  /**
   * Pass clazz when the field is declared on a known class; a miss there falls back to the
   * hierarchy search from target.getClass(). Any failure, including a null target, yields null.
   */
  public static <T> T getField(Class clazz, Object target, String fieldName){
    T res = null;
    try{
      Field field = null;

      if (clazz != null) {
        field = getField(clazz, fieldName, false);
      }

      if (field == null) {
        field = getField(target.getClass(), fieldName);
      }

      if (field != null) {
        field.setAccessible(true);
        // The cast is unchecked, so a wrong T only fails as a ClassCastException where the caller
        // uses the result.
        res = (T) field.get(target);
      }

    } catch (Exception e){
      Logger.w(TAG, "Error -> " + e.getMessage() + "/" + e.getClass().getSimpleName());
    }
    return  res;
  }

  public static boolean setFiled(Object target, Object object, String fieldName){
    return setFiled(null, target, object, fieldName);
  }

  public static <T> T newInstance(Class clazz) {
    return  newInstance(clazz, null, null);
  }

  public static <T> T newInstance(Class clazz, Class[] paramTypes, Object[] params) {
    T res = null;

    try {
      // Null paramTypes and params select the no-argument constructor, which the overload above
      // relies on.
      Constructor constructor = clazz.getDeclaredConstructor(paramTypes);
      constructor.setAccessible(true);
      res = (T) constructor.newInstance(params);
    } catch (Exception e){
      Logger.w(TAG, "Error -> " + e.getMessage() + "/" + e.getClass().getSimpleName());
    }

    return res;
  }

  public static boolean setFiled(Class clazz,Object target, Object object, String fieldName){
    Field field = null;

    if (clazz != null) {
      field = getField(clazz, fieldName, false);
    }

    // This lookup sits outside any try, so an exception from it, such as from a null target,
    // reaches the caller.
    if (field == null) {
      field = getField(target.getClass(), fieldName);
    }

    if (field == null) {
      return false;
    }

    try {
      field.setAccessible(true);
      field.set(target, object);
      return true;
    } catch (Exception e) {
      Logger.w(TAG, "Error -> " + e.getMessage() + "/" + e.getClass().getSimpleName());
    }

    return false;
  }

  public static Field getField(Class clazz, String fieldName){
    return getField(clazz, fieldName, true);
  }

  public static Field getField(Class clazz, String fieldName, boolean fromParent){
    Field res = null;
    try{
      res = clazz.getDeclaredField(fieldName);
    } catch (Exception e){
      // Only a missing field with fromParent set climbs to the superclass. A miss with fromParent
      // false, or any other exception, is logged and gives null.
      if (fromParent && e instanceof NoSuchFieldException){
        Class parent = clazz.getSuperclass();
        if (Object.class != parent){
          return getField(parent, fieldName, true);
        }
      }else{
        Logger.w(TAG, "Error -> " + e.getMessage() + "/" + e.getClass().getSimpleName());
      }
    }
    return res;
  }

}
