/*
 * Forwards each response payload to a reply handler, then reads its status and sends the named API
 * request again. When the manager deems the status retryable, the request carries the stored
 * request code and payload. Otherwise it carries null parameters.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseHandler extends Handler {
    public final ConversationManager manager;
    public final Handler replyHandler;
    public final int requestCode;
    public final JSONObject payload;
    public final String apiName;

    @Override
    public void handleMessage(Message msg) {
        Message message = this.replyHandler.obtainMessage();
        message.obj = msg.obj;
        this.replyHandler.sendMessage(message);
        // A JSONException from building params or sending is swallowed; by then the reply has
        // already gone out.
        try {
            // The payload must be a HashMap holding an Integer under "status"; the same object was
            // already passed to replyHandler.
            HashMap<String, Object> data = (HashMap<String, Object>)msg.obj;
            Integer status = (Integer)data.get("status");
            if(this.manager.isRetryableStatus(status)) {
                // The parameters nest the original request, with "t" for the request code and "p"
                // for the payload. For example, code 3 with payload {a:1} gives
                // {"t":3,"p":{"a":1}}.
                JSONObject params = new JSONObject();
                params.put("t", this.requestCode);
                params.put("p", this.payload);
                this.manager.apiClient.sendRequest(this.apiName, params);
            } else {
                // Non-retryable statuses still send the request, only without parameters.
                this.manager.apiClient.sendRequest(this.apiName, (JSONObject)null);
            }

        } catch (JSONException ignored) {

        }
    }

    public ApiResponseHandler(ConversationManager conversationManager, Handler handler, int apiRequestCode, JSONObject params, String apiName) {
        super();
        this.manager = conversationManager;
        this.replyHandler = handler;
        this.requestCode = apiRequestCode;
        this.payload = params;
        this.apiName = apiName;
    }
}
