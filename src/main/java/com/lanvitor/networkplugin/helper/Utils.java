package com.lanvitor.networkplugin.helper;

import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanvitor.networkplugin.data.HttpParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class Utils {

    /**
     * At most limit bytes of the request body; "" when it has none.
     */
    public static String readBodyAsString(Request request, int limit) throws IOException {
        if (request.body() == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8(Math.min(buffer.size(), limit));
    }

    /**
     * At most limit bytes of the response body, read from a copy so the caller still gets it all.
     */
    public static String readBodyAsString(Response response, int limit) throws IOException {
        return response.body() == null ? "" : response.peekBody(limit).string();
    }

    /**
     * The part before the path, e.g. "https://host.example:8080".
     */
    public static String formatURL(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        String base = httpUrl.scheme() + "://" + httpUrl.host();
        return httpUrl.port() == HttpUrl.defaultPort(httpUrl.scheme()) ? base : base + ":" + httpUrl.port();
    }

    /**
     * Indented JSON, or the text as it is when it is no JSON.
     */
    public static String formatJson(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonObject() || element.isJsonArray()) {
                return new GsonBuilder().setPrettyPrinting().create().toJson(element);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    public static List<HttpParam> getGetParams(String url) {
        List<HttpParam> params = new ArrayList<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                params.add(new HttpParam(name, value));
            }
        }
        return params;
    }

    /**
     * The fields of a JSON object body or of a form body ("a=1&b=2").
     */
    public static List<HttpParam> getPostParams(String body) {
        List<HttpParam> params = new ArrayList<>();
        try {
            JsonElement element = new JsonParser().parse(body);
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    params.add(new HttpParam(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString()));
                }
                return params;
            }
        } catch (Exception ignored) {
        }
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                params.add(new HttpParam(Uri.decode(field[0]), Uri.decode(field[1])));
            }
        }
        return params;
    }
}
