package com.velnedex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the stand-in API server as a handler sees it: the path's "{name}" values, the
 * query, the JSON body (empty when none was sent, or when the body is an upload of another
 * Content-Type, kept in {@link #bytes}) and the session cookie.
 */
public class Request {
    public final ApiServer server;
    public final String method;
    public final String path;
    public final JSONObject body;
    /** The body as sent, and its Content-Type header (null when none). */
    public final byte[] bytes;
    public final String contentType;
    private final HttpExchange exchange;
    private final Map<String, String> params;
    private final Map<String, String> query = new HashMap<>();

    Request(ApiServer server, HttpExchange exchange, Map<String, String> params) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.params = params;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            this.bytes = in.readAllBytes();
        }
        this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        try {
            // Only JSON bodies are parsed; an image upload is read from bytes.
            boolean json = contentType == null || contentType.contains("json");
            this.body = text.isEmpty() || !json ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiError(400, "Body is not a JSON object", "bad_json");
        }
    }

    /** The value of a "{name}" path segment. */
    public String param(String name) {
        return params.get(name);
    }

    /** A "{name}" path segment as a number; 404 when it isn't one. */
    public long id(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (NumberFormatException e) {
            throw new ApiError(404, "No such " + name + ": " + params.get(name), "not_found");
        }
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    /** A body string field, or "" when absent or null. */
    public String string(String field) {
        return body.isNull(field) ? "" : body.optString(field);
    }

    /** A body string field that must be present and not blank; else 400 "{field}_required". */
    public String required(String field) {
        String value = string(field);
        if (value.trim().isEmpty()) {
            String label = Character.toUpperCase(field.charAt(0)) + field.substring(1);
            throw new ApiError(400, label + " required", field + "_required");
        }
        return value;
    }

    /** The signed-in user; 401 "Not signed in" without a valid session cookie. */
    public User user() {
        User user = server.sessionUser(sessionToken());
        if (user == null) {
            throw new ApiError(401, "Not signed in", "not_signed_in");
        }
        return user;
    }

    /** Starts a session for the user and sets its cookie on the reply. */
    public void startSession(User user) {
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + server.newSession(user) + "; Path=/");
    }

    /** Ends the request's session (if any) and clears its cookie. */
    public void endSession() {
        server.endSession(sessionToken());
        exchange.getResponseHeaders().add("Set-Cookie", "session=; Path=/; Max-Age=0");
    }

    /** The "session" cookie's value, or null. */
    public String sessionToken() {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String cookie : header.split("[;,]")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals("session")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return null;
    }
}
