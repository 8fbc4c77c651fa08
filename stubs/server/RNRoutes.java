/*
 * Lists a module's versions from the folder names under bundles/rn. History reads the name-sorted
 * folders backwards, while latest picks the highest version by numeric comparison. Each row takes
 * its branch from module_info.json and its date from the folder's modified time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static server.StubServer.DIR;
import static server.StubServer.GSON;
import static server.StubServer.Response;
import static server.StubServer.children;
import static server.StubServer.compareVersions;
import static server.StubServer.readJson;
import static server.StubServer.standard;

/** RN bundle hub paths of naughty's dev menu (verdor.Api): version history and newest versions, from bundles/rn. */
final class RNRoutes {

    static void register(Map<String, StubServer.Handler> ROUTES) {
        // every version of one module, newest first
        ROUTES.put("/rn/history", request -> {
            File[] versions = children(new File(new File(DIR, "bundles/rn"), request.query.get("name")));
            JsonArray items = new JsonArray();
            for (int i = versions.length - 1; i >= 0; i--) {
                items.add(row(request.query.get("name"), versions[i]));
            }
            return Response.json(data(items));
        });
        // POST {"dependencies": {name: version}}: the newest version of each named module
        ROUTES.put("/rn/latest", request -> {
            JsonObject deps = GSON.fromJson(new String(request.body, StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("dependencies");
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> dep : deps.entrySet()) {
                File newest = null;
                for (File versionDir : children(new File(new File(DIR, "bundles/rn"), dep.getKey()))) {
                    if (newest == null || compareVersions(versionDir.getName(), newest.getName()) > 0) {
                        newest = versionDir;
                    }
                }
                if (newest != null) {
                    items.add(row(dep.getKey(), newest));
                }
            }
            return Response.json(data(items));
        });
    }

    static JsonObject data(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("items", items);
        return standard(data);
    }

    static JsonObject row(String name, File versionDir) throws IOException {
        JsonObject info = readJson(new File(versionDir, "module_info.json"));
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("version", versionDir.getName());
        row.add("branch", info.get("branch"));
        row.addProperty("repository", "https://srn-hub.example/rn/zip?name=" + name + "&version=" + versionDir.getName());
        row.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd").format(new Date(versionDir.lastModified())));
        return row;
    }
}
