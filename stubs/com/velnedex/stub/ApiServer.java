// Stand-in for the service's API server (the real one can't be had), used by the start command
// and the tests: a small in-memory HTTP server on 127.0.0.1 that keeps state from what it is sent.
package com.velnedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the service's API server, used by the start command and the tests. It listens on
 * 127.0.0.1 on an ephemeral port and serves JSON under {@link #baseUrl()}. Endpoint groups add
 * their routes with {@link #route}; the account endpoints come from {@link Accounts}. All state
 * (users, sessions) lives in memory and is built only from the requests it receives and from the
 * test-side calls below.
 */
public class ApiServer {

    /** Handles one request; returns a {@link JSONObject} or {@link JSONArray} sent with 200. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply that is not JSON (e.g. a picture): its bytes, sent with its content type. */
    public static final class Binary {
        public final String contentType;
        public final byte[] bytes;

        public Binary(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final String PREFIX = "/api/v3/";

    private final List<Route> routes = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    /** The locations and what belongs to them, shared by the endpoint groups. */
    public final Locations locations = new Locations();

    /** The legacy monitor account service, served on the same port. */
    public final Legacy legacy = new Legacy();

    /** Creates a stopped server with the account endpoints registered. */
    public ApiServer() {
        Accounts.install(this);
        Legacy.install(this);
        Video.install(this);
        Presence.install(this);
        Billing.install(this);
        Devices.install(this);
        People.install(this);
        Events.install(this);
        LocationEndpoints.install(this);
    }

    /** Binds 127.0.0.1 on an ephemeral port and starts serving. */
    public synchronized ApiServer start() throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** Stops serving; a stopped server can't be started again with the same port. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = http;
            http = null;
        }
        // Outside the lock: stopping waits for the dispatcher, which may be waiting for the lock.
        if (running != null) {
            running.stop(0);
        }
    }

    /** The API root the app appends its paths to, e.g. "http://127.0.0.1:41234/api/v3/". */
    public synchronized String baseUrl() {
        if (http == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /**
     * Registers a handler for a method and a path below the API root; segments like "{id}" match
     * any single segment and are read with {@link Request#param}. Literal segments win over
     * "{...}" ones when two routes match.
     */
    public synchronized void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    // ---- users and sessions (shared by all endpoint groups) ----

    /** Adds a user; ids count from 1. */
    public synchronized User newUser(String name, String address, String password, String language) {
        User user = new User(users.size() + 1, name, address, password, language);
        users.add(user);
        return user;
    }

    /** The user with this id, or null. */
    public synchronized User user(long id) {
        return id >= 1 && id <= users.size() ? users.get((int) id - 1) : null;
    }

    /** The user holding this address, verified or pending (case-insensitive), or null. */
    public synchronized User userByEmail(String address) {
        for (User user : users) {
            if (user.hasAddress(address)) {
                return user;
            }
        }
        return null;
    }

    synchronized String newSession(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), user);
        return token.toString();
    }

    synchronized User sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    // ---- test-side calls ----

    /**
     * Creates a user directly, as if signed up (and, when {@code verified}, with the address
     * already confirmed). Returns the new id.
     */
    public synchronized long addUser(String name, String email, String password, boolean verified) {
        User user = newUser(name, email, password, "en");
        if (verified) {
            user.verify(email);
        }
        return user.id;
    }

    /** Marks the address verified, as when the user clicks the link in the verification mail. */
    public synchronized void verifyEmail(String email) {
        known(email).verify(email);
    }

    /** How many times the user holding this address asked for the verification mail again. */
    public synchronized int resends(String email) {
        return known(email).resends;
    }

    /** How many password resets were asked for this address. */
    public synchronized int resetRequests(String email) {
        return known(email).resetRequests;
    }

    /** The push tokens uploaded by the user holding this address, oldest first. */
    public synchronized List<String> pushTokens(String email) {
        return new ArrayList<>(known(email).pushTokens);
    }

    private User known(String email) {
        User user = userByEmail(email);
        if (user == null) {
            throw new IllegalArgumentException("No user with address " + email);
        }
        return user;
    }

    // ---- JSON helpers ----

    /** Builds a JSON object from alternating keys and values (a null value leaves the key out). */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    // ---- dispatch ----

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            synchronized (this) {
                reply = dispatch(exchange);
            }
        } catch (ApiError e) {
            status = e.status;
            reply = json("error", e.getMessage(), "error_code", e.code);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = json("error", e.toString(), "error_code", "internal_error");
        }
        byte[] bytes = reply instanceof Binary ? ((Binary) reply).bytes : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply instanceof Binary ? ((Binary) reply).contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PREFIX)) {
            throw new ApiError(404, "No such endpoint: " + method + " " + path, "not_found");
        }
        String[] segments = trimSlashes(path.substring(PREFIX.length())).split("/", -1);
        Route best = null;
        Map<String, String> params = null;
        boolean otherMethod = false;
        for (Route route : routes) {
            Map<String, String> found = route.match(segments);
            if (found == null) {
                continue;
            }
            if (!route.method.equalsIgnoreCase(method)) {
                otherMethod = true;
            } else if (best == null || found.size() < params.size()) {
                best = route;
                params = found;
            }
        }
        if (best == null) {
            throw otherMethod
                    ? new ApiError(405, "Method not allowed: " + method + " " + path, "method_not_allowed")
                    : new ApiError(404, "No such endpoint: " + method + " " + path, "not_found");
        }
        Object reply = best.handler.handle(new Request(this, exchange, params));
        if (!(reply instanceof JSONObject) && !(reply instanceof JSONArray) && !(reply instanceof Binary)) {
            throw new IllegalStateException("handler for " + best.pattern + " returned " + reply);
        }
        return reply;
    }

    private static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    private static final class Route {
        final String method;
        final String pattern;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.segments = trimSlashes(pattern).split("/", -1);
            this.handler = handler;
        }

        /** The "{name}" values when the path matches, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}") && !path[i].isEmpty()) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
