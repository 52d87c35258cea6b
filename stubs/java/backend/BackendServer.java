/*
 * Replacement for the app's backend, which can't be had here: a small HTTP server on this
 * machine's loopback that serves the paths the app calls, computing each answer from the data it
 * stores (seeded from the tables in stubs/data) and from the request. Each area of the app
 * registers its paths from its own class (SignInApi, ...).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One path's answer to a request. */
    public interface Route {
        Answer handle(Request request) throws Exception;
    }

    /** A request: its path, its query parameters, its cookies (the Cookie header) and its body. */
    public static class Request {
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        private final String cookies;

        Request(String path, Map<String, String> query, byte[] body, String cookies) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.cookies = cookies == null ? "" : cookies;
        }

        /** A query parameter, "" when absent. */
        public String get(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        /** A cookie the client sent back, "" when absent. */
        public String cookie(String name) {
            for (String pair : cookies.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return nameValue[1];
                }
            }
            return "";
        }
    }

    /** An answer: status, content type, bytes and a cookie it sets (a Set-Cookie value, or null). */
    public static class Answer {
        public final int status;
        public final String type;
        public final byte[] bytes;
        public String cookie;

        public Answer(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Answer xml(String xml) {
            return new Answer(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer html(int status, String html) {
            return new Answer(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer notFound() {
            return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Store store;
    /** http://127.0.0.1:port/ */
    public final String base;

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        SignInApi.register(this);
        ValetApi.register(this);
        VisitorsApi.register(this);
        PackagesApi.register(this);
        ShiftsApi.register(this);
        PagesApi.register(this);
        http.start();
    }

    /**
     * Starts the server on the port (0 picks a free one) with the data of stubs/data, and points
     * the app's server settings at it.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port, Store.load(System.getProperty("torleza.backend_data", "stubs/data")));
        System.setProperty("torleza.register_url", server.base + "mobile/");
        System.setProperty("torleza.backend_url", server.base + "mobile/");
        System.setProperty("torleza.print_url", server.base);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the route of a path (without the leading "/", matched case-insensitively). */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").substring(1);
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        Answer answer;
        try {
            Route route = routes.get(URLDecoder.decode(path, "UTF-8").toLowerCase());
            answer = route != null ? route.handle(new Request(path, query, body, exchange.getRequestHeaders().getFirst("Cookie"))) : graphic(path);
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        if (answer.cookie != null) {
            exchange.getResponseHeaders().set("Set-Cookie", answer.cookie);
        }
        exchange.sendResponseHeaders(answer.status, answer.bytes.length == 0 ? -1 : answer.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.bytes);
        }
    }

    /** A file the store keeps under its path: an image (graphics/..., mobile/graphics/...) or a document. */
    private Answer graphic(String path) {
        String name = path.toLowerCase();
        byte[] file = store.file(name);
        String type = name.endsWith(".pdf") ? "application/pdf" : "image/png";
        return file == null ? Answer.notFound() : new Answer(200, type, file);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
