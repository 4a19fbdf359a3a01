/*
 * Sends the typed text as a "txt" message in the current conversation, then reports the send and
 * logs event "m".
 */
package app.chat;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTextClickListener implements View.OnClickListener {

    public final ChatComposer host;

    public SendTextClickListener(ChatComposer host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        String body = ChatComposer.getMessageInput(host).getText().toString().trim();

        // Trimming first means whitespace-only input sends nothing and leaves the field untouched.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        // The field is cleared before the send call.
        ChatComposer.getMessageInput(host).setText("");

        ChatComposer.sendMessage(host, ChatComposer.getSuccessHandler(host), ChatComposer.getFailureHandler(host),
                ChatComposer.getConversationId(host), body, "txt", "");
        ChatComposer.onMessageSent(host);
        try {
            JSONObject message = new JSONObject();
            message.put("type", "txt");
            message.put("body", body);
            message.put("id", ChatComposer.getConversationId(host));
            EventLogger.logEvent("m", message);
        } catch (JSONException e) {
        }
    }
}
