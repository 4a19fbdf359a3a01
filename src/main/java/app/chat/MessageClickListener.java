/*
 * Handles a tap on a chat row by reading the message at the tapped position from the composer's
 * list and picking one of three actions by origin and type. An unsynced message from the device is
 * removed from the store and the list, then sent again. An agent message with attachments is
 * downloaded. An agent "rar" message gets an "ar" reply that carries the tapped message's id.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

import model.message.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on a row: sends a failed message again, downloads the file of an agent's message, or
 * accepts the agent's request to review the app.
 */
public class MessageClickListener implements AdapterView.OnItemClickListener {
    public final ChatComposer composer;

    public MessageClickListener(ChatComposer composer) {
        this.composer = composer;
    }

    /**
     * True only when meta parses as JSON and holds an "attachments" array; a null or unparsable
     * meta gives false instead of throwing.
     */
    public static boolean hasAttachment(ChatMessage message) {
        try {
            return new JSONObject(message.meta).optJSONArray("attachments") != null;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatMessage message = composer.messages.get(position);
        if ("mobile".equals(message.origin) && !message.isSynced) {
            app.storage.IssueDatabase.removeSystemMessage(message.messageId);
            // The row is removed before sending, so the handlers get the shortened size: with 5
            // messages, tapping row 4 leaves 4, and 4 is passed.
            composer.messages.remove(position);
            ChatComposer.sendMessage(composer, new ResolvedHandler(composer, composer.messages.size()),
                    new ResendFailureHandler(composer, composer.messages.size()), composer.issueId, message.body,
                    message.type, "");
        } else if ("admin".equals(message.origin) && hasAttachment(message)) {
            composer.download(message);
        } else if ("admin".equals(message.origin) && "rar".equals(message.type)) {
            ChatComposer.sendMessage(composer, new RedirectHandler(composer, composer.messages.size()),
                    new RetryFailureHandler(composer, composer.messages.size()), composer.issueId, "", "ar",
                    message.messageId);
        }
    }
}
