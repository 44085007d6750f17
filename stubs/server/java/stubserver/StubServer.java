package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend, which can't be had here: a small HTTP server on
 * 127.0.0.1:8280 that answers the paths the app's requests call, from state kept in memory and
 * seeded from stubs/server/seed.json. A request sent through the proxy setting (an absolute URL
 * to another host) is answered by its path. Each part of the app registers its paths from its
 * own class (see the constructor).
 */
public final class StubServer {
    public static final int PORT = 8280;
    private static StubServer running;

    /** Answers one call; a JsonElement or any object is sent as JSON, a byte[] as it is. */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        /** The request's method and headers; an Endpoint may set the answer's status and headers. */
        public String method;
        public Headers headers;
        public int status = 200;
        public final Headers replyHeaders = new Headers();
        /** What the Endpoint answered. */
        public Object answer;

        Call(String path, Map<String, String> params, byte[] body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String key) {
            return params.get(key);
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject seed;
    /** Every call received, in order. */
    public final List<Call> received = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                Files.newInputStream(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        RequestsApi.register(this);
        OssApi.register(this);
        BusinessApi.register(this);
        HomeApi.register(this);
        PayApi.register(this);
        ImApi.register(this);
        PublishApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per class loader; a server already on the port is left to answer. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            try {
                running = new StubServer(PORT);
            } catch (BindException e) {
                System.err.println("stub server: port " + PORT + " is already served");
            }
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
    }

    /** A path ending in "/*" answers every path below it that has no route of its own. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The last call received on path, or null. */
    public Call last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    /** The app's envelope: {"code":200,"msg":"ok","body":body}. */
    public JsonObject ok(Object body) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.addProperty("msg", "ok");
        json.add("body", body instanceof JsonElement ? (JsonElement) body : gson.toJsonTree(body));
        return json;
    }

    /** An answer that is not a success: {"code":code,"msg":msg}. */
    public static JsonObject fail(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Call call = new Call(path, params, body);
        call.method = exchange.getRequestMethod();
        call.headers = exchange.getRequestHeaders();
        received.add(call);
        Endpoint endpoint = routes.get(path);
        for (int i = path.length(); endpoint == null && (i = path.lastIndexOf('/', i - 1)) >= 0; ) {
            endpoint = routes.get(path.substring(0, i + 1) + "*");
        }
        int status = 200;
        byte[] out;
        try {
            if (endpoint == null) {
                status = 404;
                out = ("no stub for " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = call.answer = endpoint.answer(call);
                status = call.status;
                exchange.getResponseHeaders().putAll(call.replyHeaders);
                out = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
