// Replacement for the app's backend REST server (not available): a small HTTP server on
// localhost that serves the calls the app makes, keeps what it is sent and answers from what it
// holds, starting from stub-data.json. Each *Routes class serves one area of the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    /** One request: its path, query, body and the signed-in user, if any. */
    public static final class Call {
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;
        public JsonObject user;
        private final String rawQuery;

        Call(String path, String rawQuery, JsonObject body) {
            this.path = path;
            this.query = query(rawQuery);
            this.rawQuery = rawQuery;
            this.body = body;
        }

        /** Every value of a query parameter, in order: a list parameter repeats its name. */
        public java.util.List<String> queryAll(String name) {
            java.util.List<String> values = new java.util.ArrayList<>();
            if (rawQuery == null) return values;
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                    values.add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            return values;
        }

        /** A body field as text, or null when absent. */
        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String required(String name) {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) throw new Failure(422, name + " is required");
            return v;
        }
    }

    public interface Handler {
        JsonElement handle(Call call);
    }

    /** Ends a call with an HTTP status and a message. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final Gson GSON = new GsonBuilder().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    final JsonObject data;
    final Map<String, String> tokens = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Serves a call that needs a signed-in user. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Serves a call whose path starts with the prefix and ends in a value (a search term); needs a signed-in user. */
    public void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix, handler);
    }

    /** Serves a call whose path starts with the prefix and ends in a value; needs no sign-in. */
    public void openRoutePrefix(String method, String prefix, Handler handler) {
        routePrefix(method, prefix, handler);
        open.put(method + " " + prefix, true);
    }

    /** Serves a call that needs no sign-in. */
    public void openRoute(String method, String path, Handler handler) {
        route(method, path, handler);
        open.put(method + " " + path, true);
    }

    /** Listens on localhost at the port (0 for any free one) and returns the port taken. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the server answers at, e.g. "http://localhost:8089/", for the file links it hands out. */
    public String address() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public static StubServer withAllRoutes() {
        StubServer server = new StubServer();
        Store store = new Store(server.data);
        AuthRoutes.register(server, store);
        FeeRoutes.register(server, store);
        AdminFeeRoutes.register(server, store);
        MarketRoutes.register(server, store);
        HomeworkRoutes.register(server, store);
        ProfileRoutes.register(server, store);
        FollowRoutes.register(server, store);
        AttendanceLeaveRoutes.register(server, store);
        DailyDoseRoutes.register(server, store);
        ContentRoutes.register(server, store);
        LiveClassRoutes.register(server, store);
        PracticeRoutes.register(server, store);
        DoubtRoutes.register(server, store);
        QuizRoutes.register(server, store);
        FeedbackRoutes.register(server, store);
        BatchRoutes.register(server, store);
        BatchAttendanceRoutes.register(server, store);
        AdminQuizRoutes.register(server, store);
        AdminDoubtRoutes.register(server, store);
        AdminHomeworkRoutes.register(server, store);
        AdminContentRoutes.register(server, store);
        HomeRoutes.register(server, store);
        AdminHomeRoutes.register(server, store);
        EnquiryRoutes.register(server, store);
        EventRoutes.register(server, store);
        LeadRoutes.register(server, store);
        AdminStoreRoutes.register(server, store);
        LoginRoutes.register(server, store);
        SignUpRoutes.register(server, store);
        return server;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET") && serveFile(exchange)) return;
        int status = 200;
        JsonElement reply;
        try {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Handler handler = routes.get(key);
            String openKey = key;
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (handler == null && key.startsWith(e.getKey())) {
                    handler = e.getValue();
                    openKey = e.getKey();
                }
            }
            if (handler == null) throw new Failure(404, "No route " + key);
            Call call = new Call(key, exchange.getRequestURI().getRawQuery(), body(exchange));
            if (!open.containsKey(openKey)) call.user = signedIn(exchange.getRequestHeaders().getFirst("Authorization"));
            synchronized (data) {
                reply = handler.handle(call);
            }
        } catch (Failure failure) {
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("message", failure.getMessage());
            reply = error;
        }
        byte[] bytes = GSON.toJson(reply == null ? JsonNull.INSTANCE : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a file the server holds (one uploaded to it, or one of stubs/server/resources/files/) to a GET of files/<name>. */
    private boolean serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] bytes = Multipart.FILES.get(path);
        InputStream in = bytes == null && path.startsWith("files/") ? StubServer.class.getResourceAsStream("/" + path) : null;
        if (bytes == null && in == null) return false;
        if (in != null) {
            try (in) {
                bytes = in.readAllBytes();
            }
        }
        exchange.getResponseHeaders().add("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private JsonObject signedIn(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer", "").trim();
        String userId = tokens.get(token);
        if (userId == null) throw new Failure(401, "Sign in first");
        return Store.byId(data.getAsJsonArray("users"), userId);
    }

    /** The collection as the server holds it, for tests to check what the app stored or to reset it. */
    public JsonArray collection(String name) {
        synchronized (data) {
            return new Store(data).list(name);
        }
    }

    /** The OTP last sent to the phone, as the SMS would carry it. */
    public String otpSentTo(String phone) {
        synchronized (data) {
            return AuthRoutes.OTPS.get(phone);
        }
    }

    /** Issues a token for the user; later calls name him by it. */
    public String issueToken(JsonObject user) {
        String token = java.util.UUID.randomUUID().toString();
        tokens.put(token, user.get("_id").getAsString());
        return token;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) return Multipart.parse(new String(raw, StandardCharsets.ISO_8859_1), type);
        if (text.isBlank()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (e.isJsonObject()) return e.getAsJsonObject();
        JsonObject wrapped = new JsonObject();
        wrapped.add("items", e);
        return wrapped;
    }

    /** Starts the server on the port that -Dstub.port (or the first argument) gives, else 8089. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8089"));
        int taken = withAllRoutes().start(port);
        System.out.println("Stub server listening on http://localhost:" + taken + "/");
    }
}
