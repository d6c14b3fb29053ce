// Stand-in for the app's backend server: a small HTTP server on loopback with its state in memory.
// It answers each endpoint that a job calls from the request and that state, in the envelope the app
// reads ({"success":code,"message":...,"result":...}). Its starting data is in stubs/backend/data.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    public static final int PORT = 8089;
    static final int OK = 0;
    static final int UNAUTHORIZED = 401;

    interface Route {
        JsonObject handle(Request request);
    }

    static class Request {
        final String method;
        final String path;
        final JsonObject body;
        final User user;

        Request(String method, String path, JsonObject body, User user) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.user = user;
        }
    }

    static class User {
        final JsonObject json;

        User(JsonObject json) {
            this.json = json;
        }
    }

    private static Backend sRunning;

    final Path mData;
    final Map<String, Route> mRoutes = new HashMap<>();
    final Map<String, User> mUsersByToken = new ConcurrentHashMap<>();
    private HttpServer mServer;

    Backend(Path data) {
        mData = data;
        mRoutes.put("POST /api/initialize", r -> ok(initializeResult()));
        mRoutes.put("POST /api/countries", r -> ok(readData("countries.json")));
        mRoutes.put("POST /api/user_info", r -> r.user == null ? error(UNAUTHORIZED, "Unauthorized") : ok(r.user.json));
    }

    /**
     * Starts the stand-in on loopback unless it runs already: tests reach it over HTTP only, so a copy
     * loaded by another class loader of the same process serves them as well.
     */
    public static synchronized void start() throws IOException {
        if (sRunning != null) {
            return;
        }
        Backend backend = new Backend(Paths.get(System.getProperty("standin.data", "stubs/backend/data")));
        try {
            backend.listen(PORT);
        } catch (BindException e) {
            // already served in this process
        }
        sRunning = backend;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on 127.0.0.1:" + PORT);
    }

    void listen(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Route route = mRoutes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            if (route == null) {
                answer = error(404, "No such endpoint: " + exchange.getRequestURI().getPath());
            } else {
                answer = route.handle(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        readBody(exchange), mUsersByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst(AUTH_HEADER)))));
            }
        } catch (RuntimeException e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static final String AUTH_HEADER = "X-Auth-Token";

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    JsonObject initializeResult() {
        JsonObject result = new JsonObject();
        JsonArray strings = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : readData("strings.json").getAsJsonObject().entrySet()) {
            JsonObject string = new JsonObject();
            string.addProperty("key", entry.getKey());
            string.add("message", entry.getValue());
            strings.add(string);
        }
        result.add("app_strings", strings);
        result.add("app_config", readData("app_config.json"));
        return result;
    }

    JsonElement readData(String name) {
        try (Reader reader = Files.newBufferedReader(mData.resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", OK);
        answer.add("result", result == null ? JsonNull.INSTANCE : result);
        return answer;
    }

    static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", code);
        answer.addProperty("message", message);
        return answer;
    }
}
