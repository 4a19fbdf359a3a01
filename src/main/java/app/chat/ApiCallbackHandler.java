/*
 * Relays each received message payload to a reply handler, then sends the named API request
 * through the manager's apiClient with null parameters.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallbackHandler extends Handler {
    public final ConversationManager manager;
    public final Handler replyHandler;
    public final String apiName;

    @Override
    public void handleMessage(Message msg) {
        // The reply is sent before the request, so the reply handler gets the payload even when
        // sendRequest throws; a JSONException from the request is swallowed.
        Message message = this.replyHandler.obtainMessage();
        message.obj = msg.obj;
        this.replyHandler.sendMessage(message);
        try {
            this.manager.apiClient.sendRequest(this.apiName, (JSONObject)null);
        } catch (JSONException ignored) {

        }
    }

    public ApiCallbackHandler(ConversationManager conversationManager, Handler handler, String name) {
        super();
        this.manager = conversationManager;
        this.replyHandler = handler;
        this.apiName = name;
    }
}
