/*
 * Stores each upload as its own route, named by the md5 of its bytes plus the extension of the
 * first filename found in the body's first 512 bytes. At registration it also serves the files of
 * the media folder at /media/files/.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static server.StubServer.DIR;
import static server.StubServer.Response;
import static server.StubServer.standard;

/**
 * Stand-in paths of the media SDK's file server (sdk.media MediaUploader, "file" host): an upload
 * is stored and served at /media/files/<md5 of its bytes><its extension>; the files of media/
 * are served there too.
 */
final class MediaRoutes {

    static void register(Map<String, StubServer.Handler> ROUTES) {
        ROUTES.put("/media/upload", request -> {
            byte[] file = StubServer.multipartFile(request);
            String head = new String(request.body, 0, Math.min(request.body.length, 512), StandardCharsets.ISO_8859_1);
            String fileName = head.replaceAll("(?s).*?filename=\"([^\"]*)\".*", "$1");
            String name = StubServer.md5(file) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
            serve(ROUTES, name, file);
            JsonObject data = new JsonObject();
            data.addProperty("url", "https://" + request.host + "/media/files/" + name);
            return Response.json(standard(data));
        });
        File[] files = new File(DIR, "media").listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                serve(ROUTES, file.getName(), Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void serve(Map<String, StubServer.Handler> ROUTES, String name, byte[] bytes) {
        ROUTES.put("/media/files/" + name, request -> new Response(200, "application/octet-stream", bytes));
    }
}
