// Stand-in for the channel framework's server (a game's server): plain HTTP on 127.0.0.1 at the
// port of the framework's assets config, keeping its users in memory. Answers are JSON
// {"state": code, "data": {...}}; state 1 is success.
package com.peldadex.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class FrameworkServer {
    private static FrameworkServer instance;
    /**
     * The server's settings: appID (the game it serves), touristLogin and touristBind ("false"
     * switches off), products (the catalogue, a JSON array of {id, title, currency, price}).
     */
    public final Map<String, String> settings = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> channelUsers = new HashMap<>();
    private final Map<String, String> tourists = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private HttpServer http;

    /** Starts the server at the URL of the app's config (once; later calls give the same one). */
    public static synchronized FrameworkServer start(Context context) throws IOException {
        if (instance == null) {
            Properties config = new Properties();
            try (InputStream in = context.getAssets().open("peldadex_config.properties")) {
                config.load(in);
            }
            FrameworkServer server = new FrameworkServer();
            server.settings.put("appID", config.getProperty("PeldaDex_AppID"));
            server.settings.put("products", "[{id:'gem_60',title:'60 Gems',currency:'USD',price:0.99},"
                    + "{id:'gem_300',title:'300 Gems',currency:'USD',price:4.99},{id:'month_card',title:'Month Card',currency:'USD',price:9.99}]");
            int port = URI.create(config.getProperty("PeldaDex_ServerURL")).getPort();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            instance = server;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form).toString();
        } catch (Exception e) {
            answer = "{\"state\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws Exception {
        if (!String.valueOf(settings.get("appID")).equals(form.get("appID"))) {
            return reply(2, null);
        }
        switch (path) {
            case "/user/verify": {
                JSONObject account = new JSONObject(form.get("extension"));
                String sid = account.optString("sid");
                if (sid.isEmpty() || account.optString("token").isEmpty()) {
                    return reply(2, null);
                }
                return reply(1, login(channelUsers, form.get("channelID") + "_" + sid, "mi_" + sid, false));
            }
            case "/user/tourist":
                if ("false".equals(settings.get("touristLogin"))) {
                    return reply(18, null);
                }
                return reply(1, login(tourists, form.get("deviceID"), null, true));
            case "/user/bind": {
                if ("false".equals(settings.get("touristBind"))) {
                    return reply(19, null);
                }
                JSONObject user = users.get(form.get("userID"));
                if (user == null || !user.getString("token").equals(form.get("token")) || !tourists.containsValue(user.getString("userID"))) {
                    return reply(1001, null);
                }
                if (!user.getBoolean("tourist")) {
                    return reply(1002, null);
                }
                if (accounts.containsKey(form.get("account"))) {
                    return reply(1000, null);
                }
                accounts.put(form.get("account"), user.getString("userID"));
                return reply(1, user.put("username", form.get("account")).put("tourist", false));
            }
            case "/pay/order": {
                String orderID = "PD" + (100000 + orders.size() + 1);
                orders.put(orderID, new JSONObject(form).put("orderID", orderID));
                return reply(1, new JSONObject().put("orderID", orderID));
            }
            case "/product/list": {
                List<String> ids = Arrays.asList(form.get("ids").split(","));
                JSONArray catalogue = new JSONArray(settings.get("products"));
                JSONArray products = new JSONArray();
                for (int i = 0; i < catalogue.length(); i++) {
                    if (ids.contains(catalogue.getJSONObject(i).getString("id"))) {
                        products.put(catalogue.getJSONObject(i));
                    }
                }
                return reply(1, new JSONObject().put("products", products));
            }
            default:
                return reply(0, null);
        }
    }

    /** The user under the key (made on first sight; a tourist is named after its id) with a fresh token. */
    private JSONObject login(Map<String, String> index, String key, String name, boolean tourist) throws Exception {
        String userID = index.get(key);
        if (userID == null) {
            userID = String.valueOf(1000 + users.size() + 1);
            index.put(key, userID);
            users.put(userID, new JSONObject().put("userID", userID).put("username", name == null ? "tourist_" + userID : name).put("tourist", tourist));
        }
        return users.get(userID).put("token", UUID.randomUUID().toString());
    }

    private static JSONObject reply(int state, JSONObject data) throws Exception {
        return new JSONObject().put("state", state).put("data", data);
    }
}
