package app.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds conversation events to the event log sent to the desk.
 */
public class ConversationAnalytics {

    public void track(String event, String conversationId) {
        // If the event data can't be built, the event is dropped and nothing reaches the caller.
        try {
            JSONObject data = new JSONObject();
            data.put("id", conversationId);
            EventLogger.logEvent(event, data);
        } catch (JSONException e) {
        }
    }
}
