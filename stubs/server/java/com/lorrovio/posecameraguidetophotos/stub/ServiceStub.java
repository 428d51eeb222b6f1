// Stand-in for the app-list web service that AppSettings.serviceBaseUrl names, which can't be
// reached from here. It serves on this machine's loopback, from a data file:
//   GET  {base}app_link/{name}/{appId}  the list {name} of the data file, "status" false for an
//                                       unknown list or app id
//   POST {base}Gstore/{name}            form fields app_id and device_token; stores the token and
//                                       answers "status" true only when both are given and the
//                                       app id is known
// Run by itself: mvn -q test-compile exec:exec@service -Dport=8080
package com.lorrovio.posecameraguidetophotos.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceStub {
    private static final String BASE = "/service/";

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger tokenRequests = new AtomicInteger();

    private ServiceStub(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    /** Starts on the given port (0: any free one) with the lists and app ids of data. */
    public static ServiceStub start(int port, JSONObject data) throws IOException {
        return new ServiceStub(port, data);
    }

    /** The data file that ships with the stand-in. */
    public static JSONObject shippedData() throws IOException, JSONException {
        try (InputStream in = ServiceStub.class.getResourceAsStream("/service-data.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** What AppSettings.serviceBaseUrl is set to for this stand-in. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + BASE;
    }

    public int tokenRequests() {
        return tokenRequests.get();
    }

    public String token(String appId) {
        return tokens.get(appId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
        JSONObject reply;
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.length == 3 && path[0].equals("app_link")) {
                reply = list(path[1], path[2]);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.length == 2 && path[0].equals("Gstore")) {
                reply = register(form(exchange.getRequestBody()));
            } else {
                reply = new JSONObject().put("status", false).put("message", "no such call");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean knownApp(String appId) throws JSONException {
        for (int i = 0; i < data.getJSONArray("apps").length(); i++) {
            if (data.getJSONArray("apps").getString(i).equals(appId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject list(String name, String appId) throws JSONException {
        JSONObject list = data.getJSONObject("lists").optJSONObject(name);
        if (list == null || !knownApp(appId)) {
            return new JSONObject().put("status", false).put("message", "unknown list or app id");
        }
        return new JSONObject(list.toString()).put("status", true);
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        tokenRequests.incrementAndGet();
        String appId = form.get("app_id");
        String token = form.get("device_token");
        boolean stored = appId != null && token != null && !token.isEmpty() && knownApp(appId);
        if (stored) {
            tokens.put(appId, token);
        }
        return new JSONObject().put("status", stored);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> fields = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws Exception {
        ServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, shippedData());
        System.out.println("Web service stand-in at " + stub.baseUrl() + " (Ctrl-C stops it)");
    }
}
