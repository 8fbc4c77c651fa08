/*
 * Registers sign-in and account routes over in-memory maps that are seeded from the users file at
 * registration. The shown code never writes those maps back to disk. account() issues an ssoToken
 * into SESSIONS, and the later account routes find their user from the Sso-Token header through
 * user(). The WeChat flow starts with code2token. The mobileAppToken it returns must come back as
 * the Mobile-App-Token header of sendBindMsgCode and checkBindMsgCode. sendCode stores a six-digit
 * code per phone in SMS, and codeMatches compares the sent code against it.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static server.StubServer.DIR;
import static server.StubServer.GSON;
import static server.StubServer.Response;
import static server.StubServer.readJson;
import static server.StubServer.standard;

/**
 * Stand-in paths of the app's own server (host "matador"): SMS, password, WeChat and mini-program
 * sign-in (each answers a token for the account it signed in), binding, user centre, agreement
 * versions, login mode. Accounts start from matador/users.json; a token unknown to it answers
 * code "10000" (login expired).
 */
public final class MatadorRoutes {
    /** The SMS each phone was last sent (what the phone would show). */
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();     // phone → account
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();      // ssoToken → phone
    static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>();     // mobileAppToken → WeChat openid
    static final Random RANDOM = new Random();

    static void register(Map<String, StubServer.Handler> ROUTES) {
        try {
            for (JsonElement user : GSON.fromJson(new String(java.nio.file.Files.readAllBytes(
                    new File(DIR, "matador/users.json").toPath()), "UTF-8"), com.google.gson.JsonArray.class)) {
                USERS.put(user.getAsJsonObject().get("phone").getAsString(), user.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        ROUTES.put("/app/common/api/getLoginModel", r -> Response.json(standard(file("login.json").get("loginModel"))));
        ROUTES.put("/app/common/api/getFunctionSwitch", r -> Response.json(standard(file("login.json").get("functionSwitch"))));
        ROUTES.put("/app/login/api/sendLoginMsgCode", r -> sendCode(r.query.get("phone")));
        ROUTES.put("/app/login/api/sendBindMsgCode", r -> WX_TOKENS.containsKey(String.valueOf(r.header("Mobile-App-Token")))
                ? sendCode(r.query.get("phone")) : answer("101", "微信授权已失效", null));
        ROUTES.put("/app/login/api/checkLoginMsgCode", r -> {
            String phone = r.query.get("phone");
            if (!codeMatches(phone, r.query.get("msgCode"))) {
                return answer("0", "验证码错误", null);
            }
            return answer("1", "登录成功", account(USERS.computeIfAbsent(phone, MatadorRoutes::newUser)));
        });
        ROUTES.put("/app/login/api/byPhone", r -> {
            JsonObject user = USERS.get(String.valueOf(r.query.get("phone")));
            if (user == null) {
                return answer("10002", "账号不存在", null);
            }
            return user.has("password") && user.get("password").getAsString().equals(r.query.get("pass"))
                    ? answer("200", "登录成功", account(user)) : answer("10001", "密码错误", null);
        });
        // the mini program signs in on WeChat's side and hands the app its token
        ROUTES.put("/app/login/api/byToken", r -> {
            String phone = SESSIONS.get(String.valueOf(r.query.get("token")));
            return phone == null ? answer("10001", "登录已失效", null) : answer("200", "登录成功", account(USERS.get(phone)));
        });
        // WeChat OAuth: the code WeChat gave the app names the user's openid ("code-<openid>")
        ROUTES.put("/app/login/api/code2token", r -> {
            String openid = openid(r.query.get("code"));
            String mobileAppToken = "mat-" + Math.abs(RANDOM.nextLong());
            WX_TOKENS.put(mobileAppToken, openid);
            JsonObject user = byOpenid(openid);
            JsonObject data = user == null ? new JsonObject() : account(user);
            data.addProperty("mobileAppToken", mobileAppToken);
            return Response.json(standard(data));
        });
        ROUTES.put("/app/login/api/checkBindMsgCode", r -> {
            String openid = WX_TOKENS.get(String.valueOf(r.header("Mobile-App-Token")));
            String phone = r.query.get("phone");
            if (openid == null) {
                return answer("101", "微信授权已失效", null);
            }
            if (!codeMatches(phone, r.query.get("msgCode"))) {
                return answer("0", "验证码错误", null);
            }
            JsonObject user = USERS.computeIfAbsent(phone, MatadorRoutes::newUser);
            if (user.has("openid") && !user.get("openid").getAsString().equals(openid)) {
                JsonObject data = account(user); // the phone's own account, to log in instead
                data.addProperty("name", user.get("name").getAsString());
                data.addProperty("avatar", user.get("avatar").getAsString());
                data.addProperty("phone", phone);
                return answer("2", "该手机号已绑定其他微信", data);
            }
            user.addProperty("openid", openid);
            return answer("1", "绑定成功", account(user));
        });
        ROUTES.put("/app/login/api/needBindWxAfterPhoneLogin", r -> {
            JsonObject user = user(r);
            return user == null ? expired() : Response.json(standard(GSON.toJsonTree(!user.has("openid"))));
        });
        ROUTES.put("/app/login/api/bindWxAfterPhoneLogin", r -> {
            JsonObject user = user(r);
            if (user == null) {
                return expired();
            }
            String openid = openid(r.query.get("code"));
            JsonObject other = byOpenid(openid);
            if (other != null && other != user) {
                JsonObject data = account(other);
                data.addProperty("name", other.get("name").getAsString());
                data.addProperty("wxName", other.get("wxName").getAsString());
                data.addProperty("avatar", other.get("avatar").getAsString());
                return answer("2", "该微信已绑定其他账号", data);
            }
            user.addProperty("openid", openid);
            return answer("1", "绑定成功", null);
        });
        ROUTES.put("/app/user/info/api/userCentreInfo", r -> {
            JsonObject user = user(r);
            return user == null ? expired() : Response.json(standard(centre(user)));
        });
        ROUTES.put("/app/api/config/appAgreement/list", r -> Response.json(standard(file("agreement.json"))));
        ROUTES.put("/app/api/config/appAgreement/getUserUpdate", r -> user(r) == null ? expired() : Response.json(standard(file("agreement.json"))));
        ROUTES.put("/app/api/config/appAgreement/markUserVersion", r -> {
            JsonObject user = user(r);
            if (user == null) {
                return expired();
            }
            user.addProperty("agreedVersion", Integer.parseInt(r.query.get("version")));
            return Response.json(standard(GSON.toJsonTree(true)));
        });
    }

    static StubServer.Response sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return answer("101", "请输入正确手机号", null);
        }
        SMS.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return answer("100", "验证码已发送", null);
    }

    static boolean codeMatches(String phone, String code) {
        return phone != null && !phone.isEmpty() && code != null && !code.isEmpty() && code.equals(SMS.get(phone));
    }

    /** The account's sign-in answer with a new token for it. */
    static JsonObject account(JsonObject user) {
        String token = "sso-" + user.get("userId").getAsString() + "-" + Math.abs(RANDOM.nextInt());
        SESSIONS.put(token, user.get("phone").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("ssoToken", token);
        data.addProperty("userId", user.get("userId").getAsString());
        data.addProperty("userName", user.get("name").getAsString());
        data.addProperty("userPhone", user.get("phone").getAsString());
        data.addProperty("roleCode", user.get("roleCode").getAsString());
        return data;
    }

    static JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u" + phone.substring(7));
        user.addProperty("phone", phone);
        user.addProperty("name", "用户" + phone.substring(7));
        user.addProperty("avatar", "https://file.example/avatar/default.png");
        user.addProperty("roleCode", 1);
        return user;
    }

    static JsonObject centre(JsonObject user) throws IOException {
        JsonObject centre = file("centre.json");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userId", "name", "avatar", "area", "address", "realId", "realName", "workingYear", "isAuth", "roleCode"}) {
            if (user.has(key)) {
                info.add(key, user.get(key));
            }
        }
        String phone = user.get("phone").getAsString();
        info.addProperty("desensitizePhone", phone.substring(0, 3) + "****" + phone.substring(7));
        centre.add("userInfo", info);
        for (JsonElement item : centre.getAsJsonArray("horizontalList")) { // counts: the user's own, 0 when none
            JsonObject row = item.getAsJsonObject();
            row.addProperty("value", String.valueOf(user.has(row.get("field").getAsString()) ? user.get(row.get("field").getAsString()).getAsInt() : 0));
        }
        centre.addProperty("showOfficialccountRecommond", user.has("openid"));
        return centre;
    }

    static JsonObject user(StubServer.Request r) {
        String phone = SESSIONS.get(String.valueOf(r.header("Sso-Token")));
        return phone == null ? null : USERS.get(phone);
    }

    static JsonObject byOpenid(String openid) {
        for (JsonObject user : USERS.values()) {
            if (user.has("openid") && user.get("openid").getAsString().equals(openid)) {
                return user;
            }
        }
        return null;
    }

    static String openid(String code) {
        return code != null && code.startsWith("code-") ? code.substring(5) : "";
    }

    static StubServer.Response answer(String code, String value, JsonObject data) {
        JsonObject body = data == null ? new JsonObject() : data;
        body.addProperty("code", code);
        body.addProperty("value", value);
        return Response.json(standard(body));
    }

    static StubServer.Response expired() {
        JsonObject body = standard(null);
        body.addProperty("success", false);
        body.addProperty("code", "10000");
        body.addProperty("msg", "登录已过期，请重新登录");
        return Response.json(body);
    }

    static JsonObject file(String name) throws IOException {
        return readJson(new File(DIR, "matador/" + name));
    }
}
