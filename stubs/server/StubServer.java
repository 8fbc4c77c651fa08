/*
 * Keeps one route table, filled by static blocks when the class loads and keyed either by path or
 * by host. dispatch looks a request up by path first and by host second, for both servers. It
 * records every request in REQUESTS except those whose path starts with /jpush/. start makes a
 * certificate with keytool for the names in the hosts file, points this JVM's trust store at it,
 * and binds HTTP and HTTPS to the first address on the first line of that file. Issued track ids,
 * STS secrets and stored objects live in static maps that all routes share for the life of the
 * JVM. The bundle hubs read version folders, compare dotted versions numerically, and zip a folder
 * with fixed entry times so its md5 stays the same.
 */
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
import java.nio.file.Path;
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
    /** What the data collect server has received, per collect code. */
    public static final Map<String, List<Map<String, String>>> COLLECTED = new ConcurrentHashMap<>();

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
        SelectorRoutes.register(ROUTES);
        PushRoutes.register(ROUTES);
        CollectRoutes.register(ROUTES);
        RNRoutes.register(ROUTES);
        OcrRoutes.register(ROUTES);
        HeatmapRoutes.register(ROUTES);
        MediaRoutes.register(ROUTES);
        WalletRoutes.register(ROUTES);
        MatadorRoutes.register(ROUTES);
    }

    static {
        // bundle hub (jarvis H5): each version is a folder bundles/h5/<name>/<version>/ holding
        // its mista.json; the hub offers the newest version of each bundle of the asked env that
        // is newer than the one the app sent, zipped on request
        ROUTES.put("/h5/bundles", request -> {
            JsonObject local = GSON.fromJson(request.query.get("bundles"), JsonObject.class);
            JsonArray items = new JsonArray();
            JsonArray extra = new JsonArray();
            for (File nameDir : children(new File(DIR, "bundles/h5"))) {
                File newest = null;
                for (File versionDir : children(nameDir)) {
                    if (env(versionDir, "mista.json").equals(request.query.get("env"))
                            && (newest == null || compareVersions(versionDir.getName(), newest.getName()) > 0)) {
                        newest = versionDir;
                    }
                }
                if (newest == null) {
                    continue;
                }
                JsonObject enable = new JsonObject();
                enable.addProperty("name", nameDir.getName());
                enable.addProperty("enable", true);
                extra.add(enable);
                JsonObject have = local == null ? null : local.getAsJsonObject(nameDir.getName());
                if (have == null || compareVersions(newest.getName(), have.get("version").getAsString()) > 0) {
                    items.add(h5Bundle(newest));
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.add("extra", extra);
            return Response.json(standard(data));
        });
        ROUTES.put("/h5/history", request -> {
            JsonArray value = new JsonArray();
            for (File versionDir : children(new File(new File(DIR, "bundles/h5"), request.query.get("name")))) {
                if (env(versionDir, "mista.json").equals(request.query.get("env"))) {
                    value.add(h5Bundle(versionDir));
                }
            }
            JsonObject data = new JsonObject();
            data.add("value", value);
            return Response.json(standard(data));
        });
        ROUTES.put("/h5/zip", request -> bundleZip("h5", request));
        // RN hub: each version is a folder bundles/rn/<name>/<version>/ holding its
        // module_info.json and index.android.bundle
        ROUTES.put("/rn/bundles", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("forceUpdate", false);
            data.add("items", rnBundles(request, false));
            return Response.json(standard(data));
        });
        ROUTES.put("/rn/hotfix", request -> Response.json(standard(rnBundles(request, true))));
        ROUTES.put("/rn/zip", request -> bundleZip("rn", request));
    }

    static {
        // splash ads (PiebridgeApi): the record of the app named by the AppName header, its media
        // named by file and served from splash/ on the asked host
        ROUTES.put("/appapi/getSplashScreenInfo", request -> {
            File file = new File(new File(DIR, "splash"), request.header("AppName") + ".json");
            if (!file.isFile()) {
                return Response.json(standard(null));
            }
            JsonObject splash = readJson(file);
            String base = "https://" + request.host + "/splash/";
            splash.addProperty("splashUrl", mediaUrl(base, splash));
            for (com.google.gson.JsonElement system : splash.getAsJsonArray("systemSplashes")) {
                system.getAsJsonObject().addProperty("splashUrl", mediaUrl(base, system.getAsJsonObject()));
            }
            return Response.json(standard(splash));
        });
        serveFiles("splash");
        // app upgrade (DfcUpgradePolicy): the version record of the asked appCode, newer or not
        // than the asked version; the package's md5 and size from its file in upgrade/
        ROUTES.put("/api/v1/app/piebridge/version", request -> {
            File file = new File(new File(DIR, "upgrade"), request.query.get("appCode") + ".json");
            if (!file.isFile()) {
                return Response.json(standard(null));
            }
            JsonObject record = readJson(file);
            File apk = new File(new File(DIR, "upgrade"), record.remove("file").getAsString());
            record.addProperty("needUpgrade", compareVersionsOrMissing(request.query.get("version"), record.get("newVersionCode").getAsString()) < 0);
            record.addProperty("downloadUrl", "https://" + request.host + "/upgrade/" + apk.getName());
            record.addProperty("newSize", apk.length());
            try {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
                record.addProperty("newMd5", String.format("%032x", new java.math.BigInteger(1, md5)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            return Response.json(standard(record));
        });
        serveFiles("upgrade");
    }

    /** Serves each data file (not .json) of a folder at /folder/name. */
    private static void serveFiles(String folder) {
        File[] files = new File(DIR, folder).listFiles((dir, name) -> !name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            ROUTES.put("/" + folder + "/" + file.getName(), request -> new Response(200,
                    file.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath())));
        }
    }

    private static String mediaUrl(String base, JsonObject splash) {
        String name = splash.has("splashUrl") ? splash.get("splashUrl").getAsString() : "";
        return name.isEmpty() ? "" : base + name;
    }

    /** Dotted versions compared part by part as numbers, a missing part as 0. */
    public static int compareVersionsOrMissing(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    static {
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
        // sets up the JDK's TLS classes now, before a test host installs another security provider
        sslContext.createSSLEngine().getSession();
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
            if (!request.path.startsWith("/jpush/")) { // the JPush stand-in's polling is not the app's
                REQUESTS.add(request);
            }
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

    public static JsonObject failure(String msg) {
        JsonObject body = standard(null);
        body.addProperty("success", false);
        body.addProperty("code", "1");
        body.addProperty("msg", msg);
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

    // ---- bundle hubs ----

    static File[] children(File dir) {
        File[] files = dir.listFiles(File::isDirectory);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    static String env(File versionDir, String infoFile) throws IOException {
        JsonObject info = readJson(new File(versionDir, infoFile));
        return info.has("env") ? info.get("env").getAsString() : "";
    }

    /** Dotted versions compared part by part as numbers. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    /** The folder of a version zipped with fixed entry times, so its md5 stays the same. */
    static byte[] zip(File versionDir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes);
             java.util.stream.Stream<Path> walk = Files.walk(versionDir.toPath())) {
            for (File file : walk.filter(Files::isRegularFile).sorted().map(Path::toFile).toArray(File[]::new)) {
                String name = versionDir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
                entry.setTime(315532800000L);
                out.putNextEntry(entry);
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static JsonObject h5Bundle(File versionDir) throws IOException {
        JsonObject info = readJson(new File(versionDir, "mista.json"));
        String name = versionDir.getParentFile().getName();
        JsonObject bundle = new JsonObject();
        bundle.addProperty("name", name);
        bundle.addProperty("version", versionDir.getName());
        bundle.add("env", info.get("env"));
        bundle.add("branch", info.get("branch"));
        bundle.add("url", info.get("url"));
        bundle.addProperty("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(versionDir.lastModified())));
        bundle.addProperty("repositoryZip", "https://bundle-hub.example/h5/zip?name=" + name + "&version=" + versionDir.getName());
        bundle.addProperty("md5", md5(zip(versionDir)));
        return bundle;
    }

    /** For each RN module the newest version newer than the app's (args), or only hotfix ones. */
    static JsonArray rnBundles(Request request, boolean hotfix) throws IOException {
        JsonObject local = GSON.fromJson(request.query.get("args"), JsonObject.class);
        JsonArray items = new JsonArray();
        for (File nameDir : children(new File(DIR, "bundles/rn"))) {
            File[] versions = children(nameDir);
            if (versions.length == 0) {
                continue;
            }
            File newest = versions[0];
            for (File versionDir : versions) {
                if (compareVersions(versionDir.getName(), newest.getName()) > 0) {
                    newest = versionDir;
                }
            }
            JsonObject info = readJson(new File(newest, "module_info.json"));
            JsonObject have = local == null ? null : local.getAsJsonObject(nameDir.getName());
            boolean newer = have == null || compareVersions(newest.getName(), have.get("version").getAsString()) > 0;
            if (newer && (!hotfix || info.has("hotfix") && info.get("hotfix").getAsBoolean())) {
                JsonObject bundle = new JsonObject();
                bundle.addProperty("name", nameDir.getName());
                bundle.addProperty("version", newest.getName());
                bundle.add("branch", info.get("branch"));
                bundle.add("hosts", info.get("hosts"));
                bundle.addProperty("repository", "https://srn-hub.example/rn/zip?name=" + nameDir.getName() + "&version=" + newest.getName());
                items.add(bundle);
            }
        }
        return items;
    }

    static Response bundleZip(String kind, Request request) throws IOException {
        File versionDir = new File(new File(new File(DIR, "bundles/" + kind), request.query.get("name")), request.query.get("version"));
        if (!versionDir.isDirectory() || !versionDir.getCanonicalPath().startsWith(new File(DIR, "bundles").getCanonicalPath())) {
            return Response.notFound();
        }
        return new Response(200, "application/zip", zip(versionDir));
    }
}
