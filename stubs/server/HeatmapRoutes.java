package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.COLLECTED;
import static server.StubServer.DIR;
import static server.StubServer.Response;
import static server.StubServer.parseQuery;

/** Stand-in paths of the heat map: the data centre's settings and the heat-map report query. */
final class HeatmapRoutes {

    static void register(Map<String, StubServer.Handler> ROUTES) {
        // data centre settings (datacenter_setting ApiService): the files in datacenter/
        File[] files = new File(DIR, "datacenter").listFiles();
        for (File file : files == null ? new File[0] : files) {
            ROUTES.put("/datacenter/" + file.getName(), request -> new Response(200, "application/json", Files.readAllBytes(file.toPath())));
        }
        // report query (HeatMapGetImp, form pageId/phone/userType/start/end as yyyyMMdd): the
        // heat-map rows uploaded to the collect server (plugin 10007) for the page and days,
        // one entry per point with its count
        ROUTES.put("/api/heatmapapi/query.json", request -> {
            Map<String, String> form = parseQuery(request.bodyText());
            Map<String, JsonObject> points = new LinkedHashMap<>();
            List<Map<String, String>> rows = new ArrayList<>(COLLECTED.getOrDefault("10007", Collections.emptyList()));
            for (Map<String, String> row : rows) {
                String day = day(Long.parseLong(row.get("timestamp")));
                if (!row.get("pageId").equals(form.get("pageId"))
                        || !form.get("start").isEmpty() && day.compareTo(form.get("start")) < 0
                        || !form.get("end").isEmpty() && day.compareTo(form.get("end")) > 0) {
                    continue;
                }
                String key = row.get("elementId") + "|" + row.get("elementPId") + "|" + row.get("x") + "|" + row.get("y");
                JsonObject point = points.computeIfAbsent(key, k -> {
                    JsonObject p = new JsonObject();
                    for (String field : new String[]{"pageId", "elementId", "elementPId", "x", "y"}) {
                        p.addProperty(field, row.get(field));
                    }
                    p.addProperty("cn", 0);
                    return p;
                });
                point.addProperty("cn", point.get("cn").getAsInt() + 1);
            }
            JsonArray data = new JsonArray();
            points.values().forEach(data::add);
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.addProperty("code", 200);
            body.addProperty("msg", "ok");
            body.add("data", data);
            return Response.json(body);
        });
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }
}
