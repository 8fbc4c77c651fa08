/*
 * Rereads the cars file on every request and shapes brands, series and models into sections. These
 * are grouped by initial, group and year, in the order each group first appears. A series is found
 * by scanning the brands in order, so the first brand holding the code wins. An unknown brand or
 * series answers an empty array. Rows carry only code, name and logo, and model rows add a display
 * name, the parent series code and the brand code.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.StubServer.DIR;
import static server.StubServer.Response;
import static server.StubServer.failure;
import static server.StubServer.parseQuery;
import static server.StubServer.readJson;
import static server.StubServer.standard;

/** Stand-in paths of the car selector (fullScreenSelector SelectorService), from selector/cars.json. */
final class SelectorRoutes {

    static void register(Map<String, StubServer.Handler> ROUTES) {
        // car selector (fullScreenSelector SelectorService): brands, series and models of selector/cars.json
        ROUTES.put("/selector/brands", request -> Response.json(standard(sections(cars(), "initial", b -> row(b)))));
        ROUTES.put("/selector/hot_brands", request -> {
            JsonArray hot = new JsonArray();
            for (com.google.gson.JsonElement brand : cars()) {
                if (brand.getAsJsonObject().has("hot")) {
                    hot.add(row(brand.getAsJsonObject()));
                }
            }
            return Response.json(standard(hot));
        });
        ROUTES.put("/selector/series", request -> {
            JsonObject brand = find(cars(), request.query.get("brand_code"));
            return Response.json(standard(brand == null ? new JsonArray()
                    : sections(brand.getAsJsonArray("series"), "group", s -> row(s))));
        });
        ROUTES.put("/selector/models", request -> {
            for (com.google.gson.JsonElement brand : cars()) {
                JsonObject series = find(brand.getAsJsonObject().getAsJsonArray("series"), request.query.get("series_code"));
                if (series != null) {
                    return Response.json(standard(sections(series.getAsJsonArray("models"), "year", m -> {
                        JsonObject model = row(m);
                        model.addProperty("displayName", series.get("name").getAsString() + " " + m.get("name").getAsString());
                        model.addProperty("parent", series.get("code").getAsString());
                        model.addProperty("brandCode", brand.getAsJsonObject().get("code").getAsString());
                        return model;
                    })));
                }
            }
            return Response.json(standard(new JsonArray()));
        });
    }


    static JsonArray cars() throws IOException {
        return readJson(new File(DIR, "selector/cars.json")).getAsJsonArray("brands");
    }

    static JsonObject find(JsonArray items, String code) {
        for (com.google.gson.JsonElement item : items) {
            if (item.getAsJsonObject().get("code").getAsString().equals(code)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The code, name and logo of an item. */
    static JsonObject row(JsonObject item) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"code", "name", "logo"}) {
            if (item.has(field)) {
                row.add(field, item.get(field));
            }
        }
        return row;
    }

    /** Items as [{section, rows}], grouped by the field, in the order the sections first come. */
    static JsonArray sections(JsonArray items, String field, java.util.function.Function<JsonObject, JsonObject> row) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (com.google.gson.JsonElement item : items) {
            groups.computeIfAbsent(item.getAsJsonObject().get(field).getAsString(), k -> new JsonArray())
                    .add(row.apply(item.getAsJsonObject()));
        }
        JsonArray sections = new JsonArray();
        groups.forEach((section, rows) -> {
            JsonObject group = new JsonObject();
            group.addProperty("section", section);
            group.add("rows", rows);
            sections.add(group);
        });
        return sections;
    }
}
