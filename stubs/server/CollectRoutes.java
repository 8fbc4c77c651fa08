package server;

import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static server.StubServer.COLLECTED;
import static server.StubServer.Response;
import static server.StubServer.readAll;
import static server.StubServer.standard;

/** Stand-in paths of the data collect server. */
final class CollectRoutes {

    static void register(Map<String, StubServer.Handler> ROUTES) {
        // data collect (dataupload's UploadScheduler, MobStat's clock): its time, and the CSV
        // batches it keeps per collect code, each row as a field → value map
        ROUTES.put("/collect/time", request -> Response.json(standard(new JsonPrimitive(System.currentTimeMillis()))));
        ROUTES.put("/collect/upload", request -> {
            byte[] body = "gzip".equals(request.header("Content-Encoding"))
                    ? readAll(new GZIPInputStream(new ByteArrayInputStream(request.body))) : request.body;
            String[] lines = new String(body, StandardCharsets.UTF_8).split("\u0002");
            String[] fields = lines[0].split("\u0001", -1);
            List<Map<String, String>> rows = COLLECTED.computeIfAbsent(request.header("X-Collect-Code"),
                    code -> Collections.synchronizedList(new ArrayList<>()));
            for (int i = 1; i < lines.length; i++) {
                String[] values = lines[i].split("\u0001", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int f = 0; f < fields.length; f++) {
                    row.put(fields[f], values[f]);
                }
                rows.add(row);
            }
            return Response.json(standard(new JsonPrimitive(rows.size())));
        });
    }
}
