// Stands for the app's backend server (the rental platform's API behind API.java): in-process HTTP on loopback, data in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The server: one dispatcher over a table of paths (matched case-insensitively), GET and POST alike,
 * parameters from the query string and the form body. Handlers are grouped per controller in
 * {@link Accounts}, {@link Houses}, {@link Customers}, {@link Social}, {@link Contracts}, {@link Money}
 * and {@link Settings}; the data they share is the {@link Store}.
 * What a person would receive outside the app (SMS codes, captchas) is written to the Logger "backend".
 */
public class Backend {

    static final Logger LOG = Logger.getLogger("backend");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<Integer, Backend> RUNNING = new HashMap<>();

    interface Handler {
        Object handle(Req r);
    }

    /** A business failure: answered as {"ret":500,"code":code,"msg":msg}. */
    static class Fail extends RuntimeException {
        final int code;
        final JsonElement data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A page that is answered as text/html instead of the JSON envelope. */
    static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    final Store store;
    final int port;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    private Backend(int port) {
        this.port = port;
        this.store = new Store();
        Accounts.register(this);
        Houses.register(this);
        Customers.register(this);
        Social.register(this);
        Contracts.register(this);
        Money.register(this);
        Settings.register(this);
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already started on that port. */
    public static synchronized Backend start(int port) {
        Backend b = RUNNING.get(port);
        if (b != null) {
            return b;
        }
        b = new Backend(port);
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on 127.0.0.1:" + port, e);
        }
        final Backend self = b;
        b.server.createContext("/", ex -> self.serve(ex));
        b.server.start();
        RUNNING.put(port, b);
        LOG.info("backend listening on http://127.0.0.1:" + port + "/");
        return b;
    }

    public void stop() {
        synchronized (Backend.class) {
            if (RUNNING.get(port) == this) {
                RUNNING.remove(port);
            }
        }
        server.stop(0);
    }

    /** The base URL the app uses (ends with "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The id of the order created last (a package, grab-order or matching order), or null. */
    public synchronized String lastOrderId() {
        List<JsonObject> orders = store.orders;
        return orders.isEmpty() ? null : Store.s(orders.get(orders.size() - 1), "id");
    }

    /**
     * Marks an order paid, as a payment provider's callback would, and applies what was bought.
     * Only a test calls this: nothing in the app's reach does. Returns false for an unknown or paid order.
     */
    public synchronized boolean markPaid(String orderId) {
        return Money.pay(store, orderId, null);
    }

    /**
     * Publishes a new version of the app, as the operator would: the APK goes to the file storage and
     * ProfileController/bVersion offers it from then on. Only a test (or the start runner) calls this.
     */
    public synchronized void releaseVersion(int version, String tips, boolean force, byte[] apk) {
        String path = "cos/release/manager-" + version + ".apk";
        store.objects.put(path, apk);
        store.seed.add("version", Store.obj("version", version, "tips", tips, "forceUpgrade", force,
                "downloadPath", baseUrl() + path));
    }

    void on(String path, Handler h) {
        routes.put(path.toLowerCase(), h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (path.startsWith("cos/")) {
            Cos.serve(this, ex, path);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");     // H5 pages: a WebView sends the token as a cookie
        if (cookie != null && !params.containsKey("token")) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("token=")) {
                    params.put("token", c.trim().substring("token=".length()));
                }
            }
        }
        JsonObject env = new JsonObject();
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        String body;
        Handler h = routes.get(path.toLowerCase());
        try {
            if (h == null) {
                status = 404;
                throw new Fail(404, "接口不存在：" + path);
            }
            Object result;
            Req req = new Req(this, path, params);
            synchronized (this) {
                result = h.handle(req);
            }
            if (req.session != null) {
                ex.getResponseHeaders().add("Set-Cookie", "token=" + req.session + "; Path=/; HttpOnly");
            }
            if (result instanceof Html) {
                body = ((Html) result).text;
                contentType = "text/html; charset=utf-8";
            } else {
                env.addProperty("ret", 200);
                env.add("data", result == null ? new JsonObject() : GSON.toJsonTree(result));
                body = GSON.toJson(env);
            }
        } catch (Fail f) {
            env.addProperty("ret", 500);
            env.addProperty("code", f.code);
            env.addProperty("msg", f.getMessage());
            if (f.data != null) {
                env.add("data", f.data);
                env.add("info", f.data);
            }
            body = GSON.toJson(env);
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "backend: " + path + " failed", e);
            env.addProperty("ret", 500);
            env.addProperty("code", 10013);
            env.addProperty("msg", "参数校验失败");
            body = GSON.toJson(env);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** One request: its parameters and its caller. */
    static class Req {
        final Backend backend;
        final Store store;
        final String path;
        final Map<String, String> params;
        /** The token of a session started by this request, sent back as the cookie "token". */
        String session;

        Req(Backend backend, String path, Map<String, String> params) {
            this.backend = backend;
            this.store = backend.store;
            this.path = path;
            this.params = params;
        }

        /** Starts the session of a user just logged in (its token also becomes the cookie "token"). */
        JsonObject startSession(JsonObject user) {
            session = Store.s(user, "token");
            return user;
        }

        /** A parameter, or null when missing, "" or "null". */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String p(String name, String dflt) {
            String v = p(name);
            return v == null ? dflt : v;
        }

        /** A required parameter. */
        String need(String name) {
            String v = p(name);
            if (v == null) {
                throw new Fail(10013, "参数校验失败：缺少" + name);
            }
            return v;
        }

        int i(String name, int dflt) {
            try {
                return Integer.parseInt(p(name, "" + dflt).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The caller (the user of the token), or null when the token is empty or unknown. */
        JsonObject caller() {
            String token = p("token");
            String id = token == null ? null : store.tokens.get(token);
            return id == null ? null : store.user(id);
        }

        /** The caller; an unknown token gets the forced-logout answer. */
        JsonObject me() {
            JsonObject u = caller();
            if (u == null) {
                throw new Fail(10020, "请先登录");
            }
            return u;
        }

        String meId() {
            return Store.s(me(), "id");
        }

        /** A page of a list: page is 1-based (0 counts as the first page), pageSize from the request. */
        <T> List<T> page(List<T> all, int dfltSize) {
            int size = Math.max(1, i("pageSize", dfltSize));
            int page = Math.max(1, i("page", 1));
            return slice(all, (page - 1) * size, size);
        }

        static <T> List<T> slice(List<T> all, int from, int size) {
            List<T> out = new ArrayList<>();
            for (int k = from; k >= 0 && k < all.size() && k < from + size; k++) {
                out.add(all.get(k));
            }
            return out;
        }
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(GSON.toJsonTree(o));
        }
        return a;
    }
}
