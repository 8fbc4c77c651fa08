/*
 * Converts a response body with a Gson TypeAdapter. When that fails, for example because "data"
 * holds false where an object was expected, it removes the "data" key and parses again. The body
 * is closed on every path.
 */
package com.lanvitor.android.sdk.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class StandGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public StandGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        // The body is read once into a string so it can be parsed a second time.
        String response = responseBody.string();
        //兼容http_code 200，但是data 是false等非object/array类型
        JsonReader jsonReader = gson.newJsonReader(new StringReader(response));
        try {
            return adapter.read(jsonReader);
        } catch (Exception e) {
            // Any parse failure, not only a type mismatch, takes the fallback path.
            return handleDataTypeNotMatchCase(response);
        } finally {
            responseBody.close();
        }
    }

    private T handleDataTypeNotMatchCase(String response) throws IOException {
        // If the text is not a JSON object, the exception is ignored and the unchanged text is
        // parsed again, so the adapter's own error reaches the caller.
        try {
            JSONObject jsonObj = new JSONObject(response);
            jsonObj.remove("data");
            response = jsonObj.toString();

        } catch (Exception e) {
        }

        JsonReader jsonReader = gson.newJsonReader(new StringReader(response));
        return adapter.read(jsonReader);
    }
}
