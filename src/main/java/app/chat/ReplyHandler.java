/*
 * Handles an upload reply whose obj is a HashMap holding an Integer "status". On 413 it removes
 * "custom_meta" from the stored meta JSON and posts the upload again through uploader.client with
 * the same handlers, URL and file name. For any other status it forwards the same payload
 * unchanged to replyHandler.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

public class ReplyHandler extends Handler {
    public final Handler replyHandler;
    public final Handler successHandler;
    public final JSONObject meta;
    public final String uploadUrl;
    public final String fileName;
    public final AppSettings uploader;

    public ReplyHandler(AppSettings settings, JSONObject chatMetaJSONObject, Handler success, Handler reply, String url, String file) {
        super();
        uploader = settings;
        meta = chatMetaJSONObject;
        successHandler = success;
        replyHandler = reply;
        uploadUrl = url;
        fileName = file;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
   		HashMap payload = (HashMap) message.obj;

        // A missing "status" key throws NullPointerException on unboxing.
        int status = ((Integer)payload.get("status")).intValue();
        if(status==413) {
            // 413 is HTTP's "payload too large"; the removal changes the stored meta object
            // itself, so later posts also go without custom_meta.
            meta.remove("custom_meta");
            uploader.client.postMessage(successHandler, replyHandler, uploadUrl, fileName, meta.toString());
            return;
        }

        // The forwarded message carries the same map object, not a copy.
        Message response = replyHandler.obtainMessage();
        response.obj = payload;

        replyHandler.sendMessage(response);
    }
}
