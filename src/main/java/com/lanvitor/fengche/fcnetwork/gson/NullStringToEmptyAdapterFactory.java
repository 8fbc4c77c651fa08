/*
 * Supplies Gson with a String adapter that turns JSON null into an empty string when reading, and
 * leaves other types to Gson's remaining factories.
 */
package com.lanvitor.fengche.fcnetwork.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // The raw class must be exactly String, and returning null tells Gson to ask its next
        // factory for this type.
        if (rawType != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new NullToEmptyStringAdapter();
    }

    public static class NullToEmptyStringAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                // nextNull consumes the null token so the reader moves past it; for {"name":null}
                // the field becomes "".
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing is not the mirror of reading: a null String is still written as JSON null,
            // not "".
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}
