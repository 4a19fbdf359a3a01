package app.chat;

import android.net.Uri;
import android.os.Handler;

import app.chat.net.DeskClient;

import java.io.File;
import java.util.HashMap;

import model.message.ChatMessage;

/**
 * Uploads a file into a conversation. The message it answers (the local placeholder or the
 * agent's screenshot request) goes with it as "refers", and the desk echoes it back in meta.
 */
public class AttachmentClient {
    public final ChatMessage refers;

    public AttachmentClient(ChatMessage refers) {
        this.refers = refers;
    }

    public void sendAttachment(Handler success, Handler failure, String profileId, String issueId, String body,
            String type, String name, String mime) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("profile_id", profileId);
        fields.put("body", body);
        fields.put("type", type);
        // With no message to answer, refers is sent as an empty string, so the field is always
        // present.
        fields.put("refers", refers == null ? "" : refers.messageId);
        // The issue id is URL-encoded into the path, and name is read as a file path.
        DeskClient.upload("/api/issues/" + Uri.encode(issueId) + "/attachments", fields, new File(name), mime,
                success, failure);
    }
}
