/*
 * Builds a packet's field list and values by reflection over the subclass's public instance
 * fields.
 */
package com.lanvitor.android.sdk.dataupload.collect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A packet whose fields are the public instance fields of the subclass, sorted by name.
 */
public abstract class DataPacket implements IDataPacket {

    @Override
    public List<String> allFields() {
        List<String> fields = new ArrayList<>();
        // getFields includes inherited public fields; sorting gives a stable column order, because
        // the order reflection returns is unspecified.
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field.getName());
            }
        }
        Collections.sort(fields);
        return fields;
    }

    @Override
    public Object value(String field) {
        try {
            // Unknown or inaccessible names give null instead of throwing.
            return getClass().getField(field).get(this);
        } catch (Exception e) {
            return null;
        }
    }
}
