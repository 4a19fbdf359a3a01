package app.chat.db;

import app.storage.h;

/**
 * Writes the send flags of one stored message.
 */
public class ConversationMessage {

    public static void setVisible(String messageId, boolean visible) {
        h.setMessageFlag(messageId, "visible", visible);
    }

    public static void setSynced(String messageId, boolean synced) {
        h.setMessageFlag(messageId, "synced", synced);
    }

    public static void setPublishId(String messageId, String publishId) {
        h.setMessageFlag(messageId, "publish_id", publishId);
    }
}
