/*
 * Stand-in for the app's web API (the *.ashx hosts written in the code), which can't be had here.
 * Plain JDK HttpServer with an in-memory store seeded from seed.json beside this file.
 * The JVM's proxy settings (http.proxyHost/http.proxyPort) send every http:// request of the app here;
 * the handler is chosen by the path of the absolute URL, without regard to case; a path that holds another
 * address ("://") is answered 404, as a real server would.
 * The app sends query values unencoded (Chinese, spaces), as Android's HTTP stack would encode them; the JDK's
 * client sends them raw, which HttpServer refuses, so a small relay in front encodes the request line first.
 * Tests and the start runner start it in-process with StubServer.start().
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: answers a request with a JSON object (or a String for the text replies). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** What the app sent: path, and the query and form parameters with lower-cased names. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter under any of these names, case ignored; "" when none. */
        public String get(String... names) {
            for (String n : names) {
                String v = params.get(n.toLowerCase(Locale.ROOT));
                if (v != null) return v;
            }
            return "";
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private static StubServer running;

    public final Store store;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    public final List<Request> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StubServer() throws IOException {
        store = Store.seeded();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        Endpoints.register(this);
        server.start();
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread relay = new Thread(this::relay, "stub-relay");
        relay.setDaemon(true);
        relay.start();
    }

    private final ServerSocket front;

    /** Accepts the app's connections, encodes each request line, and pipes the rest to the HttpServer. */
    private void relay() {
        while (true) {
            try {
                Socket app = front.accept();
                Thread t = new Thread(() -> pipeRequest(app), "stub-relay-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void pipeRequest(Socket app) {
        try (Socket back = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0 && b != '\n') line.write(b);
            String first = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
            int a = first.indexOf(' '), z = first.lastIndexOf(' ');
            if (a < 0 || z <= a) return;
            StringBuilder uri = new StringBuilder();
            for (byte c : first.substring(a + 1, z).getBytes(StandardCharsets.ISO_8859_1)) {
                int u = c & 0xff;
                if (u <= ' ' || u >= 0x7f || u == '"' || u == '<' || u == '>' || u == '{' || u == '}' || u == '|' || u == '^' || u == '`' || u == '\\') {
                    uri.append(String.format("%%%02X", u));
                } else {
                    uri.append((char) u);
                }
            }
            OutputStream out = back.getOutputStream();
            out.write((first.substring(0, a) + " " + uri + first.substring(z) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> copy(in, out));
            up.setDaemon(true);
            up.start();
            copy(back.getInputStream(), app.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            try {
                app.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** Starts the server once per JVM (a fresh store each call) and points the JVM's http proxy at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
        } else {
            running.store.reset();
            synchronized (running.requests) {
                running.requests.clear();
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Registers a handler for a path ending (e.g. "Personal/MyApply.ashx"); case is ignored. */
    public void on(String pathEnd, Handler handler) {
        handlers.put(pathEnd.toLowerCase(Locale.ROOT), handler);
    }

    /** The last request whose path ends with pathEnd, or null. */
    public Request last(String pathEnd) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.toLowerCase(Locale.ROOT).endsWith(pathEnd.toLowerCase(Locale.ROOT))) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Request req = new Request(ex.getRequestMethod(), decode(raw));
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            parseForm(rawQuery, req.params);
            req.body = readAll(ex.getRequestBody());
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                Multipart.parse(req, type);
            }
            synchronized (requests) {
                requests.add(req);
            }
            String lower = req.path.toLowerCase(Locale.ROOT);
            if (lower.matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)$")) {
                send(ex, 200, "image/png", Png.solid(24, 24, 0x3f8fd2));
                return;
            }
            Handler best = null;
            int bestLen = -1;
            for (Map.Entry<String, Handler> e : handlers.entrySet()) {
                String k = e.getKey();
                if ((lower.endsWith("/" + k) || lower.equals(k)) && k.length() > bestLen) {
                    best = e.getValue();
                    bestLen = k.length();
                }
            }
            if (best == null || lower.contains("://")) {
                send(ex, 404, "text/plain", ("no endpoint " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = best.handle(req);
            if (out instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) out);
            } else if (out instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8",
                        com.alibaba.fastjson.JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static String decode(String s) {
        if (s == null) return "";
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k).toLowerCase(Locale.ROOT), decode(v));
        }
    }

    /** The usual reply: {"success":"true","message":msg,"data":data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "true");
        m.put("message", "请求成功!");
        m.put("data", data);
        return m;
    }

    /** A refusal: {"success":"false","message":msg}. */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "false");
        m.put("message", message);
        return m;
    }
}
