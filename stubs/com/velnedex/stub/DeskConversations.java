// Stand-in for the conversation side of the support desk (the real one can't be had): routes added
// to the desk stand-in's HTTP server on 127.0.0.1 that keep the profiles, issues, messages,
// attachments, ratings, events and error reports they are sent, and answer from them. Agent actions
// (a reply, a file, a resolution or screenshot or review request) come from a test's own calls.
package com.velnedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation routes of the desk stand-in:
 * <ul>
 * <li>POST /api/profiles {name, email, identifier} → the profile (same identifier, same profile);
 * GET / PUT /api/profiles/{id}.</li>
 * <li>POST /api/issues {profile_id, name, email, message_text} → the new issue with its first message;
 * GET /api/issues?profile_id=&amp;since= → {"issues": issues changed after since, "timestamp"}.</li>
 * <li>POST /api/issues/{id}/messages {body, type, refers[, custom_meta]} → the stored message (413 when the
 * request is longer than {@link #maxRequestBytes}); "ca" closes the issue, "ncr" reopens it.</li>
 * <li>POST /api/issues/{id}/attachments (multipart: file + body, type, refers) → the message with
 * meta.attachments[0].url and meta.refers; GET /api/files/{id} serves the bytes (Range "bytes=N-" → 206).</li>
 * <li>POST /api/issues/{id}/csat {rating 1..5, feedback}; POST /api/issues/{id}/read.</li>
 * <li>GET /api/notifications?profile_id= → {"count": unread agent messages}.</li>
 * <li>GET /api/config → {@link #config} with "timestamp"; POST /api/events {profile_id, e}; POST /api/errors
 * {reports}.</li>
 * </ul>
 * Issue status: 0 new, 1 in progress, 2 resolution asked, 3 resolved.
 */
public class DeskConversations {

    /** Profiles by id. */
    public final Map<String, JSONObject> profiles = new LinkedHashMap<>();
    /** Issues by id; each holds its "messages" array. */
    public final Map<String, JSONObject> issues = new LinkedHashMap<>();
    /** Uploaded files by id: {"name", "mime", "bytes" (byte[])}. */
    public final Map<String, Map<String, Object>> files = new HashMap<>();
    /** Ratings received: {"issue_id", "rating", "feedback"}. */
    public final List<JSONObject> ratings = new ArrayList<>();
    /** Event logs received: {"profile_id", "e"}. */
    public final List<JSONObject> events = new ArrayList<>();
    /** Error reports received. */
    public final List<JSONObject> errorReports = new ArrayList<>();
    /** What GET /api/config answers; a test may change it (e.g. "pr": {"s": true, "i": 1}, "rurl"). */
    public final JSONObject config = new JSONObject();
    /** Requests longer than this are refused with 413. */
    public int maxRequestBytes = 1 << 20;
    /** When set, GET /api/files/{id} answers with the whole file (200), as servers without Range support do. */
    public boolean ignoresRange;

    private int nextId = 1;
    private long lastTime;
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public DeskConversations() {
        dates.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            config.put("rurl", "");
            config.put("dbgl", 0);
            config.put("pr", new JSONObject().put("s", false).put("i", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the conversation routes to the desk's server (before it starts) and returns them. */
    public static DeskConversations install(HttpServer server) {
        DeskConversations desk = new DeskConversations();
        server.createContext("/api/profiles", desk::serve);
        server.createContext("/api/issues", desk::serve);
        server.createContext("/api/notifications", desk::serve);
        server.createContext("/api/config", desk::serve);
        server.createContext("/api/events", desk::serve);
        server.createContext("/api/errors", desk::serve);
        server.createContext("/api/files", desk::serveFile);
        return desk;
    }

    // ---- test-side calls (the agent's side of the desk) ----

    /** The agent writes in the conversation. */
    public synchronized JSONObject addAgentReply(String issueId, String body) throws JSONException {
        return addMessage(requireIssue(issueId), body, "admin", "txt", new JSONObject());
    }

    /** The agent sends a file; the message carries meta.attachments[0] {url, file_name, content_type, size}. */
    public synchronized JSONObject addAgentAttachment(String issueId, String fileName, String mime, byte[] bytes)
            throws JSONException {
        JSONObject meta = new JSONObject().put("attachments", new JSONArray().put(storeFile(fileName, mime, bytes)));
        return addMessage(requireIssue(issueId), fileName, "admin", "txt", meta);
    }

    /** The agent asks whether the problem is solved. */
    public synchronized void requestResolution(String issueId) throws JSONException {
        JSONObject issue = requireIssue(issueId);
        issue.put("status", 2);
        addMessage(issue, "Did we solve your problem?", "admin", "txt", new JSONObject());
    }

    /** The agent asks for a screenshot ("rsc"). */
    public synchronized JSONObject requestScreenshot(String issueId) throws JSONException {
        return addMessage(requireIssue(issueId), "Please send a screenshot", "admin", "rsc", new JSONObject());
    }

    /** The agent asks the user to review the app ("rar"). */
    public synchronized JSONObject requestReview(String issueId) throws JSONException {
        return addMessage(requireIssue(issueId), "Would you review the app?", "admin", "rar", new JSONObject());
    }

    public synchronized JSONObject issue(String issueId) {
        return issues.get(issueId);
    }

    /** The only or latest issue, or null. */
    public synchronized JSONObject lastIssue() {
        JSONObject last = null;
        for (JSONObject issue : issues.values()) {
            last = issue;
        }
        return last;
    }

    // ---- routes ----

    public void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] raw = readBytes(exchange.getRequestBody());
            if (raw.length > maxRequestBytes) {
                send(exchange, 413, error("request too large", 413));
                return;
            }
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String method = exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String area = parts.length > 2 ? parts[2] : "";
            Object reply;
            synchronized (this) {
                if (area.equals("profiles")) {
                    reply = profiles(method, parts, body(raw));
                } else if (area.equals("issues")) {
                    reply = issues(exchange, method, parts, query, raw);
                } else if (area.equals("notifications") && method.equals("GET")) {
                    reply = new JSONObject().put("count", unread(query.get("profile_id")));
                } else if (area.equals("config") && method.equals("GET")) {
                    reply = new JSONObject(config.toString()).put("timestamp", System.currentTimeMillis() / 1000.0);
                } else if (area.equals("events") && method.equals("POST")) {
                    events.add(body(raw));
                    reply = new JSONObject().put("status", "ok");
                } else if (area.equals("errors") && method.equals("POST")) {
                    JSONArray reports = body(raw).getJSONArray("reports");
                    for (int i = 0; i < reports.length(); i++) {
                        errorReports.add(reports.getJSONObject(i));
                    }
                    reply = new JSONObject().put("status", "ok");
                } else {
                    reply = null;
                }
            }
            if (reply instanceof Reply) {
                send(exchange, ((Reply) reply).status, ((Reply) reply).body);
            } else if (reply == null) {
                send(exchange, 404, error("not found", 404));
            } else {
                send(exchange, 200, reply);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "{\"error\":\"bad request\",\"error_code\":400}");
        }
    }

    private Object profiles(String method, String[] parts, JSONObject body) throws JSONException {
        if (parts.length == 3 && method.equals("POST")) {
            String identifier = body.optString("identifier");
            for (JSONObject profile : profiles.values()) {
                if (identifier.length() > 0 && identifier.equals(profile.optString("identifier"))) {
                    profile.put("name", body.optString("name", profile.optString("name")));
                    profile.put("email", body.optString("email", profile.optString("email")));
                    return profile;
                }
            }
            JSONObject profile = new JSONObject().put("id", "profile_" + nextId++).put("identifier", identifier)
                    .put("name", body.optString("name")).put("email", body.optString("email"));
            profiles.put(profile.getString("id"), profile);
            return profile;
        }
        JSONObject profile = parts.length == 4 ? profiles.get(parts[3]) : null;
        if (profile == null) {
            return null;
        }
        if (method.equals("PUT")) {
            if (body.has("name")) {
                profile.put("name", body.getString("name"));
            }
            if (body.has("email")) {
                profile.put("email", body.getString("email"));
            }
        }
        return profile;
    }

    private Object issues(HttpExchange exchange, String method, String[] parts, Map<String, String> query, byte[] raw)
            throws JSONException {
        if (parts.length == 3 && method.equals("GET")) {
            String profileId = query.get("profile_id");
            String since = query.containsKey("since") ? query.get("since") : "";
            JSONArray changed = new JSONArray();
            for (JSONObject issue : issues.values()) {
                if (issue.getString("profile_id").equals(profileId) && issue.getString("updated_at").compareTo(since) > 0) {
                    changed.put(issue);
                }
            }
            return new JSONObject().put("issues", changed).put("timestamp", now());
        }
        if (parts.length == 3 && method.equals("POST")) {
            JSONObject body = body(raw);
            String profileId = body.optString("profile_id");
            String text = body.optString("message_text").trim();
            if (!profiles.containsKey(profileId)) {
                return new Reply(404, error("unknown profile", 404));
            }
            if (text.isEmpty()) {
                return new Reply(400, error("empty issue", 400));
            }
            String created = now();
            JSONObject issue = new JSONObject().put("id", "issue_" + nextId++).put("publish_id", String.valueOf(nextId++))
                    .put("profile_id", profileId).put("title", body.optString("name")).put("body", text)
                    .put("email", body.optString("email")).put("status", 0).put("created_at", created)
                    .put("updated_at", created).put("messages", new JSONArray());
            issues.put(issue.getString("id"), issue);
            addMessage(issue, text, "mobile", "txt", new JSONObject());
            return issue;
        }
        JSONObject issue = parts.length >= 5 ? issues.get(parts[3]) : null;
        if (issue == null || !method.equals("POST")) {
            return null;
        }
        String action = parts[4];
        if (action.equals("messages")) {
            JSONObject body = body(raw);
            String type = body.optString("type", "txt");
            if (type.equals("txt") && body.optString("body").trim().isEmpty()) {
                return new Reply(400, error("empty message", 400));
            }
            JSONObject meta = new JSONObject();
            if (body.optString("refers").length() > 0) {
                meta.put("refers", body.getString("refers"));
            }
            if (type.equals("ca")) {
                issue.put("status", 3);
            } else if (type.equals("ncr")) {
                issue.put("status", 1);
            }
            return addMessage(issue, body.optString("body"), "mobile", type, meta);
        }
        if (action.equals("attachments")) {
            Map<String, Object> form = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), raw);
            Object file = form.get("file");
            if (!(file instanceof byte[])) {
                return new Reply(400, error("no file", 400));
            }
            String name = form.containsKey("file.name") ? (String) form.get("file.name") : "screenshot";
            String mime = form.containsKey("file.mime") ? (String) form.get("file.mime") : "application/octet-stream";
            String refers = form.containsKey("refers") ? (String) form.get("refers") : "";
            JSONObject meta = new JSONObject().put("attachments", new JSONArray().put(storeFile(name, mime, (byte[]) file)))
                    .put("refers", refers);
            String type = form.containsKey("type") ? (String) form.get("type") : "sc";
            return addMessage(issue, name, "mobile", type, meta);
        }
        if (action.equals("csat")) {
            JSONObject body = body(raw);
            int rating = body.optInt("rating");
            if (rating < 1 || rating > 5) {
                return new Reply(400, error("rating out of range", 400));
            }
            JSONObject csat = new JSONObject().put("issue_id", issue.getString("id")).put("rating", rating)
                    .put("feedback", body.optString("feedback"));
            ratings.add(csat);
            issue.put("csat", csat);
            return csat;
        }
        if (action.equals("read")) {
            JSONArray messages = issue.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                messages.getJSONObject(i).put("seen", true);
            }
            return new JSONObject().put("id", issue.getString("id"));
        }
        return null;
    }

    public void serveFile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Map<String, Object> file;
        synchronized (this) {
            file = parts.length == 4 ? files.get(parts[3]) : null;
        }
        if (file == null) {
            send(exchange, 404, "{\"error\":\"not found\",\"error_code\":404}");
            return;
        }
        byte[] bytes = (byte[]) file.get("bytes");
        int from = 0;
        String range = ignoresRange ? null : exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.length() - 1)));
        }
        exchange.getResponseHeaders().set("Content-Type", (String) file.get("mime"));
        exchange.sendResponseHeaders(range == null ? 200 : 206, bytes.length - from == 0 ? -1 : bytes.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, bytes.length - from);
        out.close();
    }

    // ---- state helpers ----

    private JSONObject requireIssue(String issueId) {
        JSONObject issue = issues.get(issueId);
        if (issue == null) {
            throw new IllegalArgumentException("no issue " + issueId);
        }
        return issue;
    }

    private JSONObject addMessage(JSONObject issue, String body, String origin, String type, JSONObject meta)
            throws JSONException {
        String created = now();
        JSONObject message = new JSONObject().put("id", "message_" + nextId++).put("issue_id", issue.getString("id"))
                .put("body", body).put("origin", origin).put("type", type).put("created_at", created)
                .put("author", new JSONObject().put("name", origin.equals("admin") ? "Agent" : issue.optString("title")))
                .put("meta", meta).put("seen", !origin.equals("admin"));
        issue.getJSONArray("messages").put(message);
        issue.put("updated_at", created);
        if (origin.equals("admin") && issue.getInt("status") == 0) {
            issue.put("status", 1);
        }
        return message;
    }

    private JSONObject storeFile(String name, String mime, byte[] bytes) throws JSONException {
        String id = "file_" + nextId++;
        Map<String, Object> file = new HashMap<>();
        file.put("name", name);
        file.put("mime", mime);
        file.put("bytes", bytes);
        files.put(id, file);
        return new JSONObject().put("url", "/api/files/" + id).put("file_name", name).put("content_type", mime)
                .put("size", bytes.length);
    }

    private int unread(String profileId) throws JSONException {
        int count = 0;
        for (JSONObject issue : issues.values()) {
            if (!issue.getString("profile_id").equals(profileId)) {
                continue;
            }
            JSONArray messages = issue.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                if (!messages.getJSONObject(i).optBoolean("seen")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A strictly increasing time, so "since" never misses a change made in the same millisecond. */
    private String now() {
        long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = time;
        return dates.format(new Date(time));
    }

    // ---- HTTP helpers ----

    /** A reply other than 200. */
    private static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static JSONObject error(String message, int code) throws JSONException {
        return new JSONObject().put("error", message).put("error_code", code);
    }

    private static JSONObject body(byte[] raw) throws JSONException {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /**
     * Reads a multipart/form-data body: text fields by name, a file field as byte[] with
     * "name.name" (its file name) and "name.mime".
     */
    private static Map<String, Object> multipart(String contentType, byte[] raw) {
        Map<String, Object> form = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return form;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < raw.length && raw[partStart] == '-' && raw[partStart + 1] == '-') {
                break;
            }
            partStart += 2;
            int next = indexOf(raw, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(raw, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(raw, dataStart, data, 0, data.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                form.put(name, data);
                form.put(name + ".name", fileName);
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.US).startsWith("content-type:")) {
                        form.put(name + ".mime", line.substring(13).trim());
                    }
                }
            } else if (name != null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return form;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
