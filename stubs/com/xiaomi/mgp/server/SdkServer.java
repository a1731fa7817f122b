// Stand-in for the game SDK's server (a game's own server, not reachable here): a plain HTTP
// server on 127.0.0.1 that keeps users, channel bindings and orders in memory. Every call is a
// JSON POST signed as SignUtils.encStr signs it; every answer is {"code", "msg", "data"}, code 200
// for success. The platform account (channel 13) calls, /platform/*, are unsigned: name and md5
// password.
package com.xiaomi.mgp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    /** The port of SDK_SERVER_BASEURL in mi_osdk_configs.properties. */
    public static final int PORT = 18710;
    /** The apps this server knows: appid and its client key (CLIENT_PRIVATE_KEY of the config). */
    private static final Map<Long, String> APP_KEYS = Collections.singletonMap(10001L, "mgp-client-key-10001");

    private HttpServer http;
    /** "channelId:channel uid" to userId. */
    private final Map<String, Long> accounts = new HashMap<>();
    /** userId to {token, username, channelUsername, bindlist: {channelId: channel uid}}. */
    private final Map<Long, JSONObject> users = new HashMap<>();
    /** orderId to {userId, channelId, productId, money, createtime, state, receipt, validated}. */
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** Platform account name (channel 13) to {pwd (md5), uid, session}. */
    private final Map<String, JSONObject> platformAccounts = new HashMap<>();
    private long nextUserId = 100001;
    private long nextPlatformUid = 200001;
    private long nextOrderId = 1;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with empty state on 127.0.0.1:PORT. */
    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Listens again after stop(), the state kept (a server that was down for a while). */
    public void restart() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** A test's own call: the order is paid, as a payment service tells the server. */
    public synchronized void markPaid(String orderId) throws JSONException {
        orders.get(orderId).put("state", "paid");
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject params = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), params);
            }
        } catch (JSONException e) {
            answer = result(400, "bad request: " + e.getMessage(), null);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject p) throws JSONException {
        if (path.startsWith("/platform/")) {
            return platform(path, p);
        }
        String key = APP_KEYS.get(p.optLong("appid"));
        if (key == null || !sign(p, key).equals(p.optString("sign"))) {
            return result(1001, "bad signature", null);
        }
        if (path.equals("/user/login")) {
            String account = account(p);
            if (account == null) {
                return result(1002, "uid missing", null);
            }
            Long userId = accounts.get(account);
            if (userId == null) {
                userId = nextUserId++;
                accounts.put(account, userId);
                users.put(userId, new JSONObject().put("username", "mg" + userId).put("bindlist", new JSONObject()
                        .put(p.optString("channelId"), p.getJSONObject("extension").getString("uid"))));
            }
            JSONObject user = users.get(userId).put("token", UUID.randomUUID().toString())
                    .put("channelUsername", p.optString("userName"));
            return result(200, "ok", userData(userId, user));
        }
        JSONObject user = users.get(p.optLong("userId"));
        // BindPresenter's bind call carries no token: its signature is its only check.
        if (user == null || !path.equals("/user/bind") && !user.optString("token").equals(p.optString("token"))) {
            return result(1003, "not logged in", null);
        }
        long userId = p.optLong("userId");
        switch (path) {
            case "/user/bindlist": {
                JSONArray list = new JSONArray();
                JSONObject bound = user.getJSONObject("bindlist");
                for (Iterator<String> it = bound.keys(); it.hasNext(); ) {
                    String channel = it.next();
                    list.put(new JSONObject().put("channelId", Integer.parseInt(channel)).put("userId", bound.get(channel)));
                }
                return result(200, "ok", new JSONObject().put("bindlist", list));
            }
            case "/user/bind": {
                String account = account(p);
                if (account == null) {
                    return result(1002, "uid missing", null);
                }
                Long owner = accounts.get(account);
                if (owner != null && owner != userId) {
                    return result(2002, "already bound to another user", null);
                }
                accounts.put(account, userId);
                user.getJSONObject("bindlist").put(p.optString("channelId"), p.getJSONObject("extension").getString("uid"));
                user.put("token", UUID.randomUUID().toString());
                return result(200, "ok", userData(userId, user));
            }
            case "/pay/create": {
                String orderId = "MG" + (nextOrderId++);
                long createtime = System.currentTimeMillis() / 1000;
                orders.put(orderId, new JSONObject().put("userId", userId).put("channelId", p.optInt("channelId"))
                        .put("productId", p.optString("productId")).put("money", p.optString("money"))
                        .put("createtime", createtime).put("state", "unpaid"));
                return result(200, "ok", new JSONObject().put("orderId", orderId).put("createtime", createtime)
                        .put("extension", ""));
            }
            default:
                break;
        }
        JSONObject order = orders.get(p.optString("orderId"));
        if (order == null || order.optLong("userId") != userId) {
            return result(3001, "unknown order", null);
        }
        switch (path) {
            case "/pay/query":
                return result(200, "ok", new JSONObject().put("state", order.getString("state")));
            case "/pay/record":
                order.put("receipt", p.optString("receipt"));
                return result(200, "ok", null);
            case "/pay/validate":
                if (order.optBoolean("validated")) {
                    return result(3002, "receipt already used", null);
                }
                order.put("validated", true).put("state", "paid");
                return result(200, "ok", null);
            default:
                return result(404, "no such call " + path, null);
        }
    }

    /** The platform account's calls: its screens send name and the password's md5, unsigned. */
    private JSONObject platform(String path, JSONObject p) throws JSONException {
        String name = p.optString("name");
        JSONObject account = platformAccounts.get(name);
        if (path.equals("/platform/check") || path.equals("/platform/register")) {
            if (account != null) {
                return result(4001, "account name taken", null);
            }
            if (path.equals("/platform/check")) {
                return result(200, "ok", null);
            }
            account = new JSONObject().put("pwd", p.optString("pwd")).put("uid", String.valueOf(nextPlatformUid++))
                    .put("session", UUID.randomUUID().toString());
            platformAccounts.put(name, account);
            return result(200, "ok", new JSONObject().put("session", account.getString("session")));
        }
        if (account == null || !account.getString("pwd").equals(p.optString("pwd"))) {
            return result(4002, "wrong account or password", null);
        }
        switch (path) {
            case "/platform/login":
                account.put("session", UUID.randomUUID().toString());
                return result(200, "ok", new JSONObject().put("uid", account.getString("uid"))
                        .put("session", account.getString("session")).put("name", name));
            case "/platform/modify":
                account.put("pwd", p.optString("newPwd"));
                return result(200, "ok", null);
            default:
                return result(404, "no such call " + path, null);
        }
    }

    /** "channelId:uid" of the channel account in the params' extension, null without a uid. */
    private static String account(JSONObject p) {
        JSONObject extension = p.optJSONObject("extension");
        String uid = extension == null ? "" : extension.optString("uid");
        return uid.isEmpty() ? null : p.optInt("channelId") + ":" + uid;
    }

    private static JSONObject userData(long userId, JSONObject user) throws JSONException {
        return new JSONObject().put("userId", userId).put("token", user.getString("token"))
                .put("username", user.getString("username")).put("channelUsername", user.optString("channelUsername"));
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5 of the params but "sign" sorted by key as "k=v&...", then "key=" and the app's key. */
    private static String sign(JSONObject p, String key) {
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!name.equals("sign")) {
                names.add(name);
            }
        }
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name).append('=').append(p.opt(name)).append('&');
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.append("key=").append(key).toString()
                    .getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
