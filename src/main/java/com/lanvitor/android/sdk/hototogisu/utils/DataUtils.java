/*
 * Reads object fields by reflection so data items can be written as rows. getFields collects the
 * non-static fields declared directly on an item's class, sorts them by name and caches the list
 * per class in cacheMap. getValues reuses that list, so its strings come in the same order as the
 * header names built from getFields. getDataMap instead builds a name-to-value map and skips
 * nulls.
 */
package com.lanvitor.android.sdk.hototogisu.utils;

import com.lanvitor.android.sdk.hototogisu.interfaces.IData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused","UnusedReturnValue","WeakerAccess"})
public final class DataUtils {

    // Keyed by concrete class and filled only by getFields; the cached list itself is returned to
    // every caller.
    static public Map<Class, List<Field>> cacheMap = new HashMap<>();

    static public HashMap<String, Object> getDataMap(Object object) {
        // getDeclaredFields leaves out inherited fields, so superclass values never appear in the
        // map.
        Field[] fields = object.getClass().getDeclaredFields();
        HashMap<String, Object> dataMap = new HashMap<>();
        for (Field field : fields) {
            if (field.getDeclaringClass() == Object.class || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // getValue returns null both for null fields and for read failures, so either case
            // leaves the key out.
            Object valueData = getValue(field, object);
            if (valueData != null) {
                dataMap.put(field.getName(), valueData);
            }
        }
        return dataMap;
    }

    static public List<Field> getFields(IData data) {
        Class clz = data.getClass();
        List<Field> fields = cacheMap.get(clz);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();

        Field[] rawFields = clz.getDeclaredFields();

        for (Field field : rawFields) {
            if (field.getDeclaringClass() == Object.class || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            fields.add(field);
        }

        // 按字段名排序，保证key的顺序固定
        Collections.sort(fields, new Comparator< Field>() {
            @Override
            public int compare(Field field1, Field field2) {
                return field1.getName().compareTo(field2.getName());
            }
        });
        cacheMap.put(clz, fields);
        return fields;
    }

    static public Object getValue(Field field, Object data) {
        Object result ;
        try {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            result = field.get(data);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    static public List<String> getValues(IData data) {
        Class clz = data.getClass();
        List<Field> fields = cacheMap.get(clz);
        if (fields == null) {
            // Fills the cache, and the list is then read back from it.
            getFields(data);
            fields = cacheMap.get(clz);
        }

        List<String> values = new ArrayList<>();
        for (Field field : fields) {
             Object value = getValue(field, data);
             // Nulls become empty strings, so each row keeps one entry per field; with fields
             // b=null and a=1 the result is ["1", ""].
             values.add(value == null ? "" : value.toString());
        }
        return values;
    }

}
