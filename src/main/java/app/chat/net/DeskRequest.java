/*
 * Carries one desk call from the caller's thread to a worker: DeskClient wraps the arguments in a
 * DeskRequest and starts it on a new Thread, and run performs the HTTP call through DeskClient and
 * hands the result map to one of the two Handlers. All fields are set once in the constructor.
 */
package app.chat.net;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One desk request run on a worker thread; its result map goes to the success or the failure
 * Handler.
 */
public class DeskRequest implements Runnable {
    public final String method;
    public final String path;
    public final JSONObject body;
    public final Map<String, String> fields;
    public final File file;
    public final String mime;
    public final Handler ok;
    public final Handler fail;

    public DeskRequest(String method, String path, JSONObject body, Map<String, String> fields, File file, String mime,
            Handler ok, Handler fail) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.fields = fields;
        this.file = file;
        this.mime = mime;
        this.ok = ok;
        this.fail = fail;
    }

    @Override
    public void run() {
        HashMap<String, Object> result;
        // Any form field or file makes this a multipart POST through executeUpload, which ignores
        // method and body; otherwise the JSON body, if any, goes out with the given method.
        if (this.fields != null || this.file != null) {
            result = DeskClient.executeUpload(this.path, this.fields, this.file, this.mime);
        } else {
            result = DeskClient.execute(this.method, this.path, this.body);
        }
        // Only 2xx statuses count as success, so status 0 (desk not reached) goes to fail; a null
        // Handler drops the result.
        Handler target = DeskClient.isSuccess(result) ? this.ok : this.fail;
        if (target != null) {
            // Obtaining the Message from the target ties it to that Handler, so its handleMessage
            // runs on the Handler's own thread with the map in obj.
            Message message = target.obtainMessage();
            message.obj = result;
            target.sendMessage(message);
        }
    }
}
