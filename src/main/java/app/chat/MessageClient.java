/*
 * Sends a message through DeskClient: a plain JSON request when no file path is given, otherwise a
 * multipart upload, with both handlers passed straight through.
 */
package app.chat;

import android.os.Handler;

import app.chat.net.DeskClient;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a message to the desk: a JSON body, or a file with the JSON's fields as form fields.
 */
public class MessageClient {

    public void postMessage(Handler success, Handler failure, String url, String file, String json) {
        try {
            JSONObject body = new JSONObject(json);
            if (file == null) {
                DeskClient.request("POST", url, body, success, failure);
            } else {
                // Each top-level JSON value becomes a string form field, so a nested object is
                // sent as its JSON text; the upload's type comes from "mime", else image/png.
                HashMap<String, String> fields = new HashMap<>();
                Iterator<String> keys = body.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    fields.put(key, body.get(key).toString());
                }
                DeskClient.upload(url, fields, new File(file), body.optString("mime", "image/png"), success, failure);
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is only logged, and no request is made.
            DebugLogger.debugWithException("HelpShiftDebug", "postMessage", e);
        }
    }
}
