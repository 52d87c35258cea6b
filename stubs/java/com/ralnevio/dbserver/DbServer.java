/*
 * Replacement for the document reader's database server (DocumentReader.DB_BASE_URL, a vendor
 * host that can't be reached here): a small HTTP server on this machine's loopback. For each
 * database it has (named when it starts) it serves <name>/db.json, the description the library's
 * DbDownloadTask reads ({"id", "version", "file", "size"}), and <name>/db.dat, a small database
 * file of its own made from the name (a header with the name and version, then bytes derived from
 * the name). Any other path, and any name it doesn't have, is a 404. start() points the library's
 * setting docreader.db_url at it.
 */
package com.ralnevio.dbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

public class DbServer {

    static final String VERSION = "1.0";

    private final HttpServer http;
    private final Set<String> names;
    private final int size;
    private final long chunkDelayMillis;
    /** http://127.0.0.1:port/ */
    public final String base;

    /**
     * @param size             bytes of each database file
     * @param chunkDelayMillis pause after each 4 KB sent (0: none), to make a download last
     */
    private DbServer(int port, int size, long chunkDelayMillis, String... names) throws IOException {
        this.names = new LinkedHashSet<>(Arrays.asList(names));
        this.size = size;
        this.chunkDelayMillis = chunkDelayMillis;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.start();
    }

    /**
     * Starts the server on the port (0 picks a free one) with these databases and points the
     * library's database address (system property docreader.db_url) at it.
     */
    public static DbServer start(int port, int size, long chunkDelayMillis, String... names) throws IOException {
        DbServer server = new DbServer(port, size, chunkDelayMillis, names);
        System.setProperty("docreader.db_url", server.base);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The database file of a name: "DB <name> <version>\n" then bytes from a generator seeded
     * with the name.
     */
    public byte[] database(String name) {
        byte[] bytes = new byte[size];
        new Random(name.hashCode()).nextBytes(bytes);
        byte[] header = ("DB " + name + " " + VERSION + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(header, 0, bytes, 0, Math.min(header.length, size));
        return bytes;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1).split("/");
        byte[] body = null;
        String type = "application/octet-stream";
        if (parts.length == 2 && names.contains(parts[0]) && "GET".equals(exchange.getRequestMethod())) {
            if (parts[1].equals("db.json")) {
                body = ("{\"id\":\"" + parts[0] + "\",\"version\":\"" + VERSION + "\",\"file\":\"db.dat\",\"size\":" + size + "}")
                        .getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (parts[1].equals("db.dat")) {
                body = database(parts[0]);
            }
        }
        if (body == null) {
            byte[] notFound = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(404, notFound.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(notFound);
            }
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = 0; offset < body.length; offset += 4096) {
                out.write(body, offset, Math.min(4096, body.length - offset));
                out.flush();
                if (chunkDelayMillis > 0) Thread.sleep(chunkDelayMillis);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client stopped reading (a cancelled download)
        }
    }
}
