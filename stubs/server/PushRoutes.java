package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

/** Stand-in paths of the message centre, push centre and the JPush channel. */
final class PushRoutes {

    /** push: each user's devices (appName/account → push tokens), each device's messages not yet fetched, sent ids. */
    static final Map<String, Set<String>> PUSH_DEVICES = new ConcurrentHashMap<>();
    static final Map<String, List<JsonObject>> PUSH_OUTBOX = new HashMap<>();
    static final Set<String> PUSH_SENT = ConcurrentHashMap.newKeySet();

    static void register(Map<String, StubServer.Handler> ROUTES) {
        // message centre (NirvanaPush RegisterService): a user's devices, by push token
        ROUTES.put("/push/register", request -> {
            Map<String, String> form = parseQuery(request.bodyText());
            if (form.getOrDefault("pushToken", "").isEmpty() || form.getOrDefault("account", "").isEmpty()) {
                return Response.json(failure("pushToken and account are required"));
            }
            PUSH_DEVICES.computeIfAbsent(form.get("appName") + "/" + form.get("account"), k -> ConcurrentHashMap.newKeySet())
                    .add(form.get("pushToken"));
            return Response.json(standard(null));
        });
        // the device token is dropped whatever account is sent (the app unregisters after signing out)
        ROUTES.put("/push/unregister", request -> {
            Map<String, String> form = parseQuery(request.bodyText());
            boolean removed = false;
            for (Set<String> devices : PUSH_DEVICES.values()) removed |= devices.remove(form.get("pushToken"));
            return Response.json(removed ? standard(null) : failure("device not registered"));
        });
        // message centre test push (TestServiceAccessor): one message to each of the user's devices
        ROUTES.put("/push/test", request -> {
            Map<String, String> form = parseQuery(request.bodyText());
            Set<String> devices = PUSH_DEVICES.getOrDefault(form.get("appName") + "/" + form.get("userId"), Collections.emptySet());
            if (devices.isEmpty()) {
                return Response.json(failure("no device registered for " + form.get("userId")));
            }
            JsonArray reports = new JsonArray();
            for (String device : devices) {
                String msgId = "msg-" + (PUSH_SENT.size() + 1);
                PUSH_SENT.add(msgId);
                JsonObject message = new JsonObject();
                message.addProperty("msg_id", msgId);
                message.addProperty("type", Boolean.parseBoolean(form.get("isTransmitMessage")) ? "message" : "notification");
                message.addProperty("title", form.get("title"));
                message.addProperty("content", form.get("content"));
                JsonObject extras = new JsonObject();
                extras.addProperty("msgId", msgId);
                message.add("extras", extras);
                synchronized (PUSH_OUTBOX) {
                    PUSH_OUTBOX.computeIfAbsent(device, k -> new ArrayList<>()).add(message);
                }
                JsonObject report = new JsonObject();
                report.addProperty("reportId", msgId);
                reports.add(report);
            }
            return Response.json(standard(reports));
        });
        // JPush channel (stand-in client's connection): hands a device the messages queued for it
        ROUTES.put("/jpush/messages", request -> {
            JsonArray messages = new JsonArray();
            synchronized (PUSH_OUTBOX) {
                List<JsonObject> queued = PUSH_OUTBOX.remove(request.query.get("registration_id"));
                if (queued != null) {
                    queued.forEach(messages::add);
                }
            }
            return Response.json(messages);
        });
        // push centre (NirvanaPush ReportService): receipts of sent messages
        ROUTES.put("/push/report", request -> {
            String msgId = parseQuery(request.bodyText()).get("msgId");
            return Response.json(PUSH_SENT.contains(msgId) ? standard(null) : failure("unknown message " + msgId));
        });
    }
}
