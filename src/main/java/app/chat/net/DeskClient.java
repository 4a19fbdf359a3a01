package app.chat.net;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The help SDK's client for the support-desk server at {@link #baseUrl}. Replies are handed to
 * the callers' Handlers as a HashMap with the Integer "status" (the HTTP status, or 0 when the
 * desk can't be reached) and the JSONObject "response"; 2xx replies go to the success Handler,
 * all others to the failure Handler.
 */
public final class DeskClient {

    /** The desk's root URL, without a trailing slash. */
    public static String baseUrl = "http://127.0.0.1:8091";

    /**
     * Milliseconds, used for both the connect and the read timeout: 15000 is 15 s.
     */
    public static final int TIMEOUT = 15000;

    /**
     * Runs the request on a worker thread and posts the result to ok or fail.
     */
    public static void request(String method, String path, JSONObject body, Handler ok, Handler fail) {
        // Starts a new thread for every call; results reach the callers through their Handlers'
        // threads.
        new Thread(new DeskRequest(method, path, body, null, null, null, ok, fail)).start();
    }

    /**
     * Sends the fields and the file as multipart/form-data (file field "file") on a worker thread.
     */
    public static void upload(String path, Map<String, String> fields, File file, String mime, Handler ok, Handler fail) {
        // Always a POST; a multipart body has no method or JSON body of its own.
        new Thread(new DeskRequest("POST", path, null, fields, file, mime, ok, fail)).start();
    }

    /**
     * Runs a JSON request on the calling thread and returns the result map.
     */
    public static HashMap<String, Object> execute(String method, String path, JSONObject body) {
        HashMap<String, Object> result = new HashMap<>();
        try {
            HttpURLConnection connection = open(method, path);
            if (body != null) {
                // Output is enabled only when there is a body, so body-less calls send nothing
                // after the headers.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            readReply(connection, result);
        } catch (IOException e) {
            // Any I/O failure, timeouts included, gives status 0 and no "response". This also
            // overwrites a status already read.
            result.put("status", 0);
        }
        return result;
    }

    /**
     * Sends a multipart/form-data request on the calling thread and returns the result map.
     */
    public static HashMap<String, Object> executeUpload(String path, Map<String, String> fields, File file, String mime) {
        HashMap<String, Object> result = new HashMap<>();
        // The boundary is "----desk" followed by the current milliseconds, and is fresh for each
        // upload.
        String boundary = "----desk" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = open("POST", path);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    // Fields are written before the file part, each as its own part ended by CRLF.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (file != null) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                copy(in, out);
                in.close();
                // This CRLF ends the file part so the closing delimiter starts on its own line.
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // "--" after the boundary closes the form; the desk reads no parts after it.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.close();
            readReply(connection, result);
        } catch (IOException e) {
            result.put("status", 0);
        }
        return result;
    }

    public static HttpURLConnection open(String method, String path) throws IOException {
        // path is appended as is, so it must start with "/" because baseUrl has no trailing slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    /**
     * Puts the status and the parsed JSON reply (if the body is a JSON object) into the result.
     */
    public static void readReply(HttpURLConnection connection, HashMap<String, Object> result) throws IOException {
        int status = connection.getResponseCode();
        result.put("status", status);
        // From 400 up, getInputStream throws, so the error stream is read. It is null when the
        // reply has no body, and the result then keeps only the status.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        in.close();
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        // Bodies that are not a JSON object (arrays, plain text, empty) leave "response" unset but
        // keep the status.
        if (text.startsWith("{")) {
            try {
                result.put("response", new JSONObject(text));
            } catch (JSONException e) {
                // A broken JSON object turns even a 200 into status 0, so the reply counts as a
                // failure.
                result.put("status", 0);
            }
        }
    }

    /**
     * Copies until end of stream and leaves both streams open; callers close them.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static boolean isSuccess(HashMap<String, Object> result) {
        // Every result from execute and executeUpload has "status". Only 2xx counts, so 0 and 3xx
        // are failures.
        int status = (Integer) result.get("status");
        return status >= 200 && status < 300;
    }
}
