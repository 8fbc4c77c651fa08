package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backends (which can't be had here): one small HTTP server on 80 and
 * HTTPS server on 443 of 127.0.0.1. Every host the app names reaches it through the JVM hosts
 * file {@code stubs/server/hosts}; the HTTPS certificate is made at start (keytool) for those
 * hosts, and this JVM is set to trust it. Each path computes its answer from the request and
 * from the data in {@code stubs/server/}.
 */
public final class StubServer {

    /** A path's answer. */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue();
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object body) {
            return new Response(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final Gson GSON = new Gson();
    public static final File DIR = new File(System.getProperty("stub.server.dir", "stubs/server"));
    public static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    /** Issued track ids (with the static info they were issued for), STS secrets by token, stored objects by key. */
    public static final Map<String, String> TRACK_IDS = new ConcurrentHashMap<>();
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private static HttpServer http;
    private static HttpsServer https;

    static {
        // config centre (SCConfig.HostService): the environments are the files in config/
        ROUTES.put("/envs", request -> {
            JsonArray envs = new JsonArray();
            File[] files = new File(DIR, "config").listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    JsonObject env = new JsonObject();
                    env.addProperty("key", file.getName().substring(0, file.getName().length() - 5));
                    env.addProperty("name", readJson(file).get("name").getAsString());
                    envs.add(env);
                }
            }
            return Response.json(standard(envs));
        });
        ROUTES.put("/hosts", request -> {
            File file = new File(new File(DIR, "config"), request.query.get("env") + ".json");
            if (!file.isFile()) {
                return Response.notFound();
            }
            JsonArray hosts = new JsonArray();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : readJson(file).getAsJsonObject("hosts").entrySet()) {
                JsonObject host = new JsonObject();
                host.addProperty("key", entry.getKey());
                host.addProperty("value", entry.getValue().getAsString());
                hosts.add(host);
            }
            return Response.json(standard(hosts));
        });
        // Cuckoo upload service (upload-service.example): a track id per static-info report; the
        // logs zip and screenshot of an issued id are stored and served back on the same host
        ROUTES.put("/trackId", request -> {
            String id = String.format("%08x", java.util.Objects.hash(request.bodyText(), TRACK_IDS.size()));
            TRACK_IDS.put(id, request.bodyText());
            JsonObject data = new JsonObject();
            data.addProperty("trackId", id);
            return Response.json(standard(data));
        });
        ROUTES.put("/log/upload", request -> store(request.query.get("trackId"), "log/", "", multipartFile(request), null));
        ROUTES.put("/screenshot/upload", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", "https://" + request.host + "/screenshot/" + request.query.get("trackId") + ".png");
            return store(request.query.get("trackId"), "screenshot/", ".png", multipartFile(request), data);
        });
        ROUTES.put("/screenshot/url", request -> {
            JsonObject bean = GSON.fromJson(request.bodyText(), JsonObject.class);
            return store(bean.get("trackId").getAsString(), "screenshot/", ".url", bean.get("screenshotUrl").getAsString().getBytes(StandardCharsets.UTF_8), null);
        });
        ROUTES.put("/crash/count", request -> Response.json(standard(null)));
        ROUTES.put("upload-service.example", StubServer::objectOrNotFound);
        // Himekaidou: STS tokens for its OSS buckets; a bucket host (and its image domain) stores a
        // PUT signed with an issued token and serves it back
        Handler sts = request -> {
            JsonObject token = new JsonObject();
            token.addProperty("StatusCode", 200);
            token.addProperty("AccessKeyId", "STS." + TOKENS.size());
            token.addProperty("AccessKeySecret", java.util.UUID.randomUUID().toString());
            token.addProperty("SecurityToken", java.util.UUID.randomUUID().toString());
            token.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            TOKENS.put(token.get("SecurityToken").getAsString(), token.get("AccessKeySecret").getAsString());
            return Response.json(token);
        };
        ROUTES.put("/aliyun_oss/private-bucket/web_sts_token", sts);
        ROUTES.put("/aliyun_oss/acme/sts_token", sts);
        Handler bucket = request -> {
            if (!"PUT".equals(request.method)) {
                return objectOrNotFound(request);
            }
            String secret = TOKENS.get(String.valueOf(request.header("x-oss-security-token")));
            String toSign = "PUT\n\n" + request.header("Content-Type") + "\n" + request.header("Date") + "\nx-oss-security-token:"
                    + request.header("x-oss-security-token") + "\n/" + request.host.substring(0, request.host.indexOf('.')) + request.path;
            try {
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
                mac.init(new javax.crypto.spec.SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                String signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
                if (secret == null || !String.valueOf(request.header("Authorization")).endsWith(":" + signature)) {
                    return new Response(403, "text/plain", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            OBJECTS.put(request.path.substring(1), request.body);
            return new Response(200, "text/plain", new byte[0]);
        };
        ROUTES.put("private-bucket.oss-cn-hangzhou.aliyuncs.com", bucket);
        ROUTES.put("acme.oss-cn-hangzhou.aliyuncs.com", bucket);
        ROUTES.put("img.acme.example", bucket);
    }

    /** Stores the bytes as dir + trackId + suffix when the track id was issued. */
    private static Response store(String trackId, String dir, String suffix, byte[] bytes, com.google.gson.JsonElement data) {
        if (!TRACK_IDS.containsKey(String.valueOf(trackId))) {
            return new Response(400, "text/plain", "unknown trackId".getBytes(StandardCharsets.UTF_8));
        }
        OBJECTS.put(dir + trackId + suffix, bytes);
        return Response.json(standard(data));
    }

    private static Response objectOrNotFound(Request request) {
        byte[] object = OBJECTS.get(request.path.substring(1));
        return object == null ? Response.notFound() : new Response(200, "application/octet-stream", object);
    }

    /** The content of the first part of a multipart body. */
    public static byte[] multipartFile(Request request) {
        String type = request.header("Content-Type");
        byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(request.body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0) + 4;
        return Arrays.copyOfRange(request.body, start, indexOf(request.body, end, start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Starts both servers once; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        SSLContext sslContext = makeCertificate();
        com.sun.net.httpserver.HttpHandler handler = StubServer::dispatch;
        // it listens on the address that the hosts file gives the named hosts
        String address = Files.readAllLines(new File(DIR, "hosts").toPath()).get(0).trim().split("\\s+")[0];
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    /** The named hosts of the hosts file. */
    public static List<String> hostNames() throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, "hosts").toPath())) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length > 1 && !parts[0].startsWith("#")) {
                names.addAll(Arrays.asList(parts).subList(1, parts.length));
            }
        }
        return names;
    }

    /**
     * Makes a key pair and certificate for every named host with keytool, serves with it, and
     * makes it the trust store of this JVM.
     */
    private static SSLContext makeCertificate() throws Exception {
        File keyStoreFile = File.createTempFile("stub-server", ".p12");
        keyStoreFile.delete();
        keyStoreFile.deleteOnExit();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String name : hostNames()) {
            san.append(",dns:").append(name);
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=stub-server", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", "changeit",
                "-keypass", "changeit").redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        // a trust store holding only the certificate
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stub", keyStore.getCertificate("stub"));
        File trustStoreFile = File.createTempFile("stub-trust", ".p12");
        trustStoreFile.deleteOnExit();
        try (OutputStream out = Files.newOutputStream(trustStoreFile.toPath())) {
            trustStore.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, "changeit".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        return sslContext;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                headers.put(entry.getKey(), String.join(",", entry.getValue()));
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), headers, readAll(exchange.getRequestBody()));
            REQUESTS.add(request);
            Handler handler = ROUTES.get(request.path);
            if (handler == null && host != null) {
                // a route named by a host answers every other path on that host
                handler = ROUTES.get(host);
            }
            Response response = handler == null ? Response.notFound() : handler.handle(request);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
            if (response.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    public static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** The app's standard answer: {success, code, msg, data}. */
    public static JsonObject standard(com.google.gson.JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("code", "0");
        body.addProperty("msg", "ok");
        body.add("data", data);
        return body;
    }

    public static JsonObject readJson(File file) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
