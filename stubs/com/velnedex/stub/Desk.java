// Stand-in for the support-desk server of the in-app help (the real one can't be had), used by the
// start command and the tests: a small HTTP server on 127.0.0.1 that serves the FAQs of the data
// file beside it (faqs.json) and keeps what it is sent.
package com.velnedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the support desk. FAQ routes: GET /api/faqs (all sections with their questions),
 * GET /api/faqs/{publishId} (one question with its "sectionPublishId"), POST
 * /api/faqs/{id or publishId}/helpful {"helpful": bool} (kept in {@link #marks}). The conversation
 * routes come from {@link DeskConversations}. Point the app at it with
 * {@code app.chat.net.DeskClient.baseUrl = desk.url()}.
 */
public class Desk {

    /** Where the FAQ data file is read from (the project directory is the working directory). */
    public static String faqsFile = "stubs/com/velnedex/stub/faqs.json";

    public final HttpServer server;
    public final JSONObject faqs;
    /** The helpful / not helpful answers received, in order: {"id", "publishId", "helpful"}. */
    public final List<JSONObject> marks = new ArrayList<>();
    public final DeskConversations conversations;

    /** Binds 127.0.0.1 on an ephemeral port and starts serving. */
    public Desk() throws IOException, JSONException {
        this.faqs = new JSONObject(new String(Files.readAllBytes(new File(faqsFile).toPath()), StandardCharsets.UTF_8));
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        this.server.createContext("/api/faqs", this::serveFaqs);
        this.conversations = DeskConversations.install(this.server);
        this.server.start();
    }

    /** The desk root, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    /** The question with this id or publish id, with its "sectionPublishId" added; or null. */
    public synchronized JSONObject findFaq(String key) throws JSONException {
        JSONArray sections = this.faqs.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            JSONArray questions = section.getJSONArray("faqs");
            for (int j = 0; j < questions.length(); j++) {
                JSONObject faq = questions.getJSONObject(j);
                if (key.equals(faq.getString("id")) || key.equals(faq.getString("publishId"))) {
                    JSONObject copy = new JSONObject(faq.toString());
                    copy.put("sectionPublishId", section.getString("publishId"));
                    return copy;
                }
            }
        }
        return null;
    }

    public void serveFaqs(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String method = exchange.getRequestMethod();
            if (parts.length == 3 && method.equals("GET")) {
                synchronized (this) {
                    send(exchange, 200, this.faqs);
                }
                return;
            }
            JSONObject faq = parts.length >= 4 ? findFaq(parts[3]) : null;
            if (faq == null) {
                send(exchange, 404, new JSONObject().put("error", "not found").put("error_code", 404));
            } else if (parts.length == 4 && method.equals("GET")) {
                send(exchange, 200, faq);
            } else if (parts.length == 5 && parts[4].equals("helpful") && method.equals("POST")) {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                JSONObject mark = new JSONObject().put("id", faq.getString("id"))
                        .put("publishId", faq.getString("publishId")).put("helpful", body.getBoolean("helpful"));
                synchronized (this) {
                    this.marks.add(mark);
                }
                send(exchange, 200, mark);
            } else {
                send(exchange, 404, new JSONObject().put("error", "not found").put("error_code", 404));
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\":\"bad request\",\"error_code\":400}");
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
