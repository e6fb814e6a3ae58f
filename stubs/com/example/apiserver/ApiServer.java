// Stands in for the app's API server (https://www.api.example), which cannot be had: a small HTTP
// server on loopback serving the catalogue, tokens, upgrade codes and media from <dataDir>/catalogue.json.
package com.example.apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rules (all in catalogue.json's "rules"), checked in this order for every /api/ request:
 * x-device-country in blockedCountries -> HTTP 412; x-package-name neither in knownPackages nor a key
 * of movedPackages -> HTTP 403; a non-empty authentication token not issued here or expired -> HTTP 401
 * (not checked on the refresh call itself); package in movedPackages -> result -10003 with appId = the
 * new package; numeric x-app-version below minVersion -> -10001, below latestVersion -> -10002.
 * Media under /media/ are served without rules. "{base}" in the answers becomes baseUrl().
 */
public class ApiServer {

    private final File dataDir;
    private final JsonObject rules;
    private final JsonArray tracks;
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject catalogue;
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "catalogue.json").toPath(), StandardCharsets.UTF_8)) {
            catalogue = new Gson().fromJson(reader, JsonObject.class);
        }
        rules = catalogue.getAsJsonObject("rules");
        tracks = catalogue.getAsJsonArray("tracks");
        // Tokens the data file declares as issued earlier: token -> expiry in epoch seconds.
        if (rules.has("issuedTokens")) {
            for (Map.Entry<String, JsonElement> e : rules.getAsJsonObject("issuedTokens").entrySet()) {
                tokenExpiry.put(e.getKey(), e.getValue().getAsLong() * 1000L);
            }
        }
    }

    public static ApiServer start(File dataDir) throws IOException {
        ApiServer apiServer = new ApiServer(dataDir);
        apiServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        apiServer.executor = Executors.newCachedThreadPool();
        apiServer.server.setExecutor(apiServer.executor);
        apiServer.server.createContext("/api/", apiServer::handleApi);
        apiServer.server.createContext("/media/", apiServer::handleMedia);
        apiServer.server.start();
        return apiServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String country = header(exchange, "x-device-country");
            String pkg = header(exchange, "x-package-name");
            JsonObject moved = rules.getAsJsonObject("movedPackages");
            if (contains(rules.getAsJsonArray("blockedCountries"), country.toLowerCase(Locale.ROOT))) {
                sendJson(exchange, 412, status(412));
                return;
            }
            if (!contains(rules.getAsJsonArray("knownPackages"), pkg) && !moved.has(pkg)) {
                sendJson(exchange, 403, status(403));
                return;
            }
            boolean refresh = path.equals("/api/v3/refreshToken");
            String token = header(exchange, "authentication");
            if (!refresh && !token.isEmpty()) {
                Long expiry = tokenExpiry.get(token);
                if (expiry == null || expiry <= System.currentTimeMillis()) {
                    sendJson(exchange, 401, status(401));
                    return;
                }
            }
            if (moved.has(pkg)) {
                JsonObject data = prompt(-10003);
                data.addProperty("appId", moved.get(pkg).getAsString());
                sendJson(exchange, 200, upgrade(-10003, data));
                return;
            }
            String version = header(exchange, "x-app-version");
            if (version.matches("\\d+")) {
                long v = Long.parseLong(version);
                if (v < rules.get("minVersion").getAsLong()) {
                    sendJson(exchange, 200, upgrade(-10001, prompt(-10001)));
                    return;
                }
                if (v < rules.get("latestVersion").getAsLong()) {
                    sendJson(exchange, 200, upgrade(-10002, prompt(-10002)));
                    return;
                }
            }

            if (refresh && exchange.getRequestMethod().equals("POST")) {
                String newToken = UUID.randomUUID().toString();
                tokenExpiry.put(newToken, System.currentTimeMillis() + rules.get("tokenLifetimeSeconds").getAsLong() * 1000L);
                JsonObject answer = status(0);
                answer.addProperty("accessToken", newToken);
                sendJson(exchange, 200, answer);
            } else if (path.equals("/api/v3/tracks/search")) {
                String keyword = query(exchange, "keyword").toLowerCase(Locale.ROOT);
                String source = query(exchange, "source");
                JsonArray found = new JsonArray();
                for (JsonElement e : tracks) {
                    JsonObject track = e.getAsJsonObject();
                    if (!keyword.isEmpty() && source.equals(text(track, "source"))
                            && (text(track, "name").toLowerCase(Locale.ROOT).contains(keyword)
                            || text(track, "artistName").toLowerCase(Locale.ROOT).contains(keyword))) {
                        found.add(track);
                    }
                }
                JsonObject answer = status(0);
                answer.add("tracks", found);
                sendJson(exchange, 200, answer);
            } else if (path.startsWith("/api/v2/tracks/")) {
                String id = path.substring("/api/v2/tracks/".length());
                for (JsonElement e : tracks) {
                    if (id.equals(text(e.getAsJsonObject(), "id"))) {
                        JsonObject answer = status(0);
                        answer.add("track", e);
                        sendJson(exchange, 200, answer);
                        return;
                    }
                }
                sendJson(exchange, 404, status(404));
            } else {
                sendJson(exchange, 404, status(404));
            }
        } finally {
            exchange.close();
        }
    }

    private void handleMedia(HttpExchange exchange) throws IOException {
        try {
            File file = new File(dataDir, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getName();
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".mp3") ? "audio/mpeg"
                    : name.endsWith(".m4a") ? "audio/mp4"
                    : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : "application/octet-stream";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, file.length());
            try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = exchange.getResponseBody()) {
                in.transferTo(out);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject prompt(int code) {
        JsonObject data = rules.getAsJsonObject("prompts").getAsJsonObject(String.valueOf(code)).deepCopy();
        data.addProperty("version", rules.get("latestVersion").getAsInt());
        return data;
    }

    private static JsonObject upgrade(int code, JsonObject data) {
        JsonObject answer = status(code);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject status(int result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        return answer;
    }

    private void sendJson(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] body = answer.toString().replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
