// Stand-in for the Sense device during link-up: the HTTPS server that the device runs on its own Wi-Fi access point,
// here on loopback (Config.DEVICE_ADDRESS), with the certificate that the app trusts (res/raw/server.cert; its key is
// in stubs/backend/data/sense.p12). It answers the commands that the app's LinkUpController sends. Given the home's
// Wi-Fi and a token, it joins that Wi-Fi if it is one of the networks around it (stubs/backend/data/sense.json) and the
// password is right, and tells the backend stand-in that the device with that token is linked.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Sense {

    static final int PORT = 8443;
    private static final char[] KEY_PASSWORD = "sense-standin".toCharArray();

    private final Backend mBackend;
    private final JsonObject mData;
    /** The device's MAC address. */
    String mMac;
    /** Whether the phone can reach the device at all. */
    boolean mReachable = true;
    private String mStatus = "IDLE";
    private String mIp = "";

    Sense(Backend backend, Path data) {
        mBackend = backend;
        try (Reader in = Files.newBufferedReader(data.resolve("sense.json"), StandardCharsets.UTF_8)) {
            mData = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mMac = mData.get("mac").getAsString();
    }

    /** Serves the device's commands with its certificate, each to the device of the running backend stand-in. */
    static void start(Path data) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(data.resolve("sense.p12"))) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> Backend.sRunning.mSense.serve(exchange));
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (!mReachable) {
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            String[] pair = field.split("=", 2);
            query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        byte[] bytes = answer(exchange.getRequestURI().getPath(), query).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/init":
                // The device tries the home's Wi-Fi with the password it is given.
                JsonObject network = network(query.get("ssid"));
                if (network == null) {
                    mStatus = "NO_AP_FOUND";
                } else if (!network.get("password").getAsString().equals(query.get("pwd"))) {
                    mStatus = "WRONG_PASSWORD";
                } else {
                    mStatus = "GOT_IP";
                    mIp = network.get("device_ip").getAsString();
                    mBackend.linkSense(query.get("token"), mMac, query.get("ssid"));
                }
                answer.addProperty("result", "OK");
                answer.addProperty("mac", mMac);
                return answer;
            case "/client":
                JsonObject status = new JsonObject();
                status.addProperty("connection_status", mStatus);
                status.addProperty("connection_ip", mIp);
                answer.add("status", status);
                return answer;
            default:
                // config?command=clear forgets the Wi-Fi; config?command=ap_off turns the access point off.
                if ("clear".equals(query.get("command"))) {
                    mStatus = "IDLE";
                    mIp = "";
                }
                answer.addProperty("result", "OK");
                return answer;
        }
    }

    private JsonObject network(String ssid) {
        for (JsonElement network : mData.getAsJsonArray("networks")) {
            if (network.getAsJsonObject().get("ssid").getAsString().equals(ssid)) {
                return network.getAsJsonObject();
            }
        }
        return null;
    }
}
