/*
 * Performs one blocking GET or POST with HttpURLConnection and packs the outcome into a
 * RequestResponseData for the engine. Both public methods go through execute, which sends the
 * headers and the optional body, reads the reply body from the input or error stream through
 * readAll, and builds the status-and-headers JSON. Any exception along the way leaves the failure
 * command and an error JSON instead.
 */
package com.ralnevio.common.http;

import com.ralnevio.common.utils.RegulaLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * HTTP on the engine's behalf. The reply carries command 0 when the server answered with a 2xx
 * status (else 1), the body in buffer, and in json the status and the response headers in the
 * form the engine's requests use: {"status": int, "http_headers": ["Name: value", ...]}.
 * A request that gets no answer at all is command 1 with {"error": message}.
 */
public class HttpRequestHelper {

    /**
     * Applies separately to connecting and to each read, so a slow reply can take longer than 10 s
     * in total.
     */
    private static final int TIMEOUT_MS = 10000;

    public static RequestResponseData executeGetHttpRequest(String url, Map<String, String> headers) {
        return execute("GET", url, null, headers);
    }

    public static RequestResponseData executePostHttpRequest(String url, byte[] body, Map<String, String> headers) {
        return execute("POST", url, body, headers);
    }

    private static RequestResponseData execute(String method, String url, byte[] body, Map<String, String> headers) {
        RequestResponseData response = new RequestResponseData();
        // Starts as failure, so any exception thrown before the status is known leaves command 1.
        response.command = 1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null)
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
            // Only a non-null body turns on output; a GET passes null and so sends nothing.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // From 400 on, the body comes from the error stream, which can be null. The buffer
            // then becomes empty rather than null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.buffer = in != null ? readAll(in) : new byte[0];

            JSONArray responseHeaders = new JSONArray();
            // HttpURLConnection lists the status line under a null key, which is skipped. A header
            // with two values yields two entries, e.g. "Set-Cookie: a" and "Set-Cookie: b".
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                if (header.getKey() != null)
                    for (String value : header.getValue())
                        responseHeaders.put(header.getKey() + ": " + value);
            response.json = new JSONObject().put("status", status).put("http_headers", responseHeaders)
                .toString().getBytes(StandardCharsets.UTF_8);
            // A 304 or a 404 still fills buffer and json but reports command 1.
            response.command = status >= 200 && status < 300 ? 0 : 1;
        } catch (IOException | JSONException | RuntimeException e) {
            RegulaLog.e(e);
            // quote escapes the message, and String.valueOf turns a null message into the text
            // null, so the error JSON stays well formed.
            response.json = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return response;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = input.read(chunk)) != -1)
                out.write(chunk, 0, read);
            return out.toByteArray();
        }
    }
}
