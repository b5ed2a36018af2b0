/* Stand-in for the ERP's REST server, which cannot be had here: an HTTP server on 127.0.0.1 that answers
   the paths the app calls in the envelope HttpPSResponse reads ({code, msg, data}). It logs in the users it
   was given, keeps in memory what the app saves (POST/PUT bodies) and gives it back from the matching list
   and detail paths, and answers what it does not know with an error envelope. It is not the business server. */
package com.syvolio.factory.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RestServer {
    public static final String OK = "200";
    public static final String NOT_FOUND = "404";
    public static final String LOGIN_PATH = "/factory/mobile/employee/login";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonElement> answers = new HashMap<>();
    private final Map<String, String[]> failures = new HashMap<>();
    private final Map<String, List<JsonObject>> saved = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, List<JsonObject>> bodies = new HashMap<>();
    private int nextId = 1;

    public RestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A user who may log in with this phone and password; {@code user} is what the login answers. */
    public synchronized RestServer user(String phone, String password, JsonObject user) {
        JsonObject entry = user.deepCopy();
        entry.addProperty("password", password);
        users.put(phone, entry);
        return this;
    }

    /** What {@code GET}/{@code POST} ... {@code path} answers as data. */
    public synchronized RestServer answer(String method, String path, Object data) {
        answers.put(method + " " + path, gson.toJsonTree(data));
        failures.remove(method + " " + path);
        return this;
    }

    /** {@code method path} answers a business error. */
    public synchronized RestServer fail(String method, String path, String code, String msg) {
        failures.put(method + " " + path, new String[]{code, msg});
        return this;
    }

    /** The requests seen, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The bodies (JSON or form fields, with the query) sent to {@code method path}, answered or not. */
    public synchronized List<JsonObject> sent(String method, String path) {
        return new ArrayList<>(bodies.getOrDefault(method + " " + path, new ArrayList<>()));
    }

    public synchronized List<JsonObject> saved(String collection) {
        return saved.getOrDefault(collection, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        JsonObject answer;
        synchronized (this) {
            requests.add(method + " " + exchange.getRequestURI());
            bodies.computeIfAbsent(method + " " + path, k -> new ArrayList<>()).add(parse(body, query));
            answer = answer(method, path, query, body);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String method, String path, Map<String, String> query, String body) {
        String key = method + " " + path;
        if (failures.containsKey(key)) {
            return envelope(failures.get(key)[0], failures.get(key)[1], null);
        }
        if (answers.containsKey(key)) {
            return envelope(OK, "success", answers.get(key));
        }
        JsonObject sent = parse(body, query);
        if (key.equals("POST " + LOGIN_PATH)) {
            return login(sent);
        }
        String collection = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (method.equals("POST") || method.equals("PUT")) {
            List<JsonObject> items = saved.computeIfAbsent(collection, k -> new ArrayList<>());
            if (!sent.has("id")) {
                sent.addProperty("id", String.valueOf(nextId++));
            }
            items.removeIf(item -> item.get("id").equals(sent.get("id")));
            items.add(sent);
            return envelope(OK, "success", sent.get("id"));
        }
        List<JsonObject> items = saved.get(collection);
        if (items != null && method.equals("GET")) {
            String id = query.containsKey("id") ? query.get("id") : last;
            for (JsonObject item : items) {
                if (item.get("id").getAsString().equals(id)) {
                    return envelope(OK, "success", item);
                }
            }
            if (last.toLowerCase().contains("list") || last.toLowerCase().contains("page")) {
                JsonArray list = new JsonArray();
                items.forEach(list::add);
                JsonObject page = new JsonObject();
                page.add("list", list);
                page.addProperty("total", items.size());
                return envelope(OK, "success", page);
            }
        }
        return envelope(NOT_FOUND, "未找到: " + method + " " + path, null);
    }

    private JsonObject login(JsonObject sent) {
        // the app sends loginName + loginPwd (AES) + loginPwdOrigin for a password login, mobile + verificationCode for SMS
        String phone = string(sent, "phone", string(sent, "mobile", string(sent, "loginName", string(sent, "account", ""))));
        JsonObject user = users.get(phone);
        String password = string(sent, "password", string(sent, "pwd", string(sent, "loginPwdOrigin", null)));
        if (user == null || (password != null && !password.equals(user.get("password").getAsString()))) {
            return envelope("790001", "账号或密码错误", null);
        }
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.addProperty("token", "token-" + phone + "-" + nextId++);
        return envelope(OK, "success", data);
    }

    private static String string(JsonObject object, String name, String fallback) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private JsonObject parse(String body, Map<String, String> query) {
        JsonObject sent = new JsonObject();
        query.forEach(sent::addProperty);
        if (!body.isEmpty()) {
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    element.getAsJsonObject().entrySet().forEach(e -> sent.add(e.getKey(), e.getValue()));
                }
            } catch (RuntimeException notJson) {
                query(body).forEach(sent::addProperty);
            }
        }
        return sent;
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        return envelope;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                values.put(name, value);
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
