// Stand-in for the app's backend server: a small HTTP server on loopback with its state in memory.
// It answers each endpoint that a job calls from the request and that state, in the envelope the app
// reads ({"success":code,"message":...,"result":...}). Its starting data is in stubs/backend/data.
// Paths under /standin/ are the stand-in's own, for the start harness and the tests.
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

public class Backend {

    public static final int PORT = 8089;
    static final String AUTH_HEADER = "X-Auth-Token";
    static final int OK = 0;
    static final int UNAUTHORIZED = 401;

    interface Route {
        JsonObject handle(JsonObject body, Account account);
    }

    /** A user the stand-in knows, with what belongs to that user. */
    static class Account {
        final JsonObject user;
        final String password;
        final JsonArray homes = new JsonArray();

        Account(JsonObject user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    private static Backend sRunning;

    final Path mData;
    final JsonObject mAppConfig;
    final Map<String, Route> mPublicRoutes = new HashMap<>();
    final Map<String, Route> mUserRoutes = new HashMap<>();
    final Map<String, Account> mAccountsByPhone = new HashMap<>();
    final Map<String, Account> mAccountsByToken = new HashMap<>();

    Backend(Path data) {
        mData = data;
        mAppConfig = readData("app_config.json").getAsJsonObject();
        for (JsonElement element : readData("users.json").getAsJsonArray()) {
            JsonObject user = element.getAsJsonObject();
            String password = user.remove("password").getAsString();
            addAccount(new Account(user, password));
        }

        mPublicRoutes.put("POST /api/initialize", (body, account) -> ok(initializeResult()));
        mPublicRoutes.put("POST /api/countries", (body, account) -> ok(readData("countries.json")));
        mPublicRoutes.put("POST /standin/app_config", (body, account) -> {
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                mAppConfig.add(entry.getKey(), entry.getValue());
            }
            return ok(mAppConfig);
        });

        mUserRoutes.put("POST /api/user_info", (body, account) -> ok(account.user));
        mUserRoutes.put("POST /api/update_profile", (body, account) -> {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("user").entrySet()) {
                account.user.add(entry.getKey(), entry.getValue());
            }
            return ok(account.user);
        });
        mUserRoutes.put("POST /api/v5/home/all", (body, account) -> ok(account.homes));
        mUserRoutes.put("POST /api/trustee/list", (body, account) -> {
            JsonObject answer = ok(null);
            answer.add("my_trustees", new JsonArray());
            answer.add("pending", new JsonArray());
            return answer;
        });
        mUserRoutes.put("POST /api/notification/counter", (body, account) -> ok(new Gson().toJsonTree(0)));
        mUserRoutes.put("POST /api/alarm/trustees_in_trouble", (body, account) -> ok(new JsonArray()));
        mUserRoutes.put("GET /api/v1/appcards", (body, account) -> ok(new JsonArray()));
        mUserRoutes.put("GET /api/v5/home/invitations", (body, account) -> ok(new JsonArray()));
        mUserRoutes.put("GET /api/v4/home/homes_with_mdu_and_subscription", (body, account) -> ok(new JsonArray()));
        mUserRoutes.put("POST /api/vx1/follow_me/followers", (body, account) -> {
            JsonObject followers = new JsonObject();
            for (String list : new String[]{"ended_follow_me_requests", "my_follow_me_requests_pending",
                    "follow_me_requests_accepted", "my_follow_me_requests_accepted", "follow_me_requests_pending"}) {
                followers.add(list, new JsonArray());
            }
            return ok(followers);
        });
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
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", backend::serve);
            server.start();
        } catch (BindException e) {
            // already served in this process
        }
        sRunning = backend;
    }

    void addAccount(Account account) {
        mAccountsByPhone.put(account.user.get("phone").getAsString(), account);
        if (account.user.has("auth_token")) {
            mAccountsByToken.put(account.user.get("auth_token").getAsString(), account);
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        JsonObject answer;
        try {
            JsonObject body = readBody(exchange);
            Account account = mAccountsByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst(AUTH_HEADER)));
            if (mPublicRoutes.containsKey(key)) {
                answer = mPublicRoutes.get(key).handle(body, account);
            } else if (!mUserRoutes.containsKey(key)) {
                answer = error(404, "No such endpoint: " + key);
            } else if (account == null) {
                answer = error(UNAUTHORIZED, "Unauthorized");
            } else {
                answer = mUserRoutes.get(key).handle(body, account);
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
        result.add("app_config", mAppConfig);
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
