/*
 * Answers a recognition with the type's JSON plus an imageUrl keyed by the picture's md5. It keeps
 * the picture in OBJECTS so that /ocr/image can serve it back by that key.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

import static server.StubServer.DIR;
import static server.StubServer.OBJECTS;
import static server.StubServer.Response;
import static server.StubServer.failure;
import static server.StubServer.md5;
import static server.StubServer.multipartFile;
import static server.StubServer.readJson;
import static server.StubServer.standard;

/** Stand-in of the recognition server (camera OCRUtils, host "file"): the fields of ocr/<type>.json and the picture's URL. */
final class OcrRoutes {

    static void register(Map<String, StubServer.Handler> ROUTES) {
        ROUTES.put("/ocr/recognize", request -> {
            File fields = new File(new File(DIR, "ocr"), request.query.get("type") + ".json");
            byte[] image = multipartFile(request);
            if (!fields.isFile() || image.length == 0) {
                return Response.json(failure(image.length == 0 ? "no picture" : "unknown type"));
            }
            String key = md5(image);
            OBJECTS.put("ocr/" + key, image);
            JsonObject data = readJson(fields);
            data.addProperty("imageUrl", "https://file.example/ocr/image?key=" + key);
            return Response.json(standard(data));
        });
        ROUTES.put("/ocr/image", request -> {
            byte[] image = OBJECTS.get("ocr/" + request.query.get("key"));
            return image == null ? Response.notFound() : new Response(200, "image/jpeg", image);
        });
    }
}
