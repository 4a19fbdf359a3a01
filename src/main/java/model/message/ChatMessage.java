package model.message;

/**
 * One row of a conversation thread as the message list shows it. The flags mirror the columns of
 * the local messages table: isVisible shows the retry marker of a failed send, isSynced is set
 * once the desk has the message, isRead once the user has seen it.
 */
public class ChatMessage {
    public String messageId;
    public String publishId;
    public boolean isVisible;
    public boolean isRead;
    public boolean isSynced;
    public String type;
    public String origin;
    public String body;
    public String createdAt;
    public String screenshot;
    public String meta;

    /**
     * publishId starts as "" and meta as an empty JSON object, never null. All three flags start
     * false.
     */
    public ChatMessage(String messageId, String type, String origin, String body, String createdAt) {
        this.messageId = messageId;
        this.type = type;
        this.origin = origin;
        this.body = body;
        this.createdAt = createdAt;
        this.publishId = "";
        this.meta = "{}";
    }
}
