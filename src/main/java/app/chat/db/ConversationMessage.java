/*
 * Sets the "visible", "synced" and "publish_id" fields of one stored message, found by its id,
 * each through IssueDatabase.setMessageFlag.
 */
package app.chat.db;

import app.storage.IssueDatabase;

/**
 * Writes the send flags of one stored message.
 */
public class ConversationMessage {

    public static void setVisible(String messageId, boolean visible) {
        IssueDatabase.setMessageFlag(messageId, "visible", visible);
    }

    public static void setSynced(String messageId, boolean synced) {
        IssueDatabase.setMessageFlag(messageId, "synced", synced);
    }

    public static void setPublishId(String messageId, String publishId) {
        IssueDatabase.setMessageFlag(messageId, "publish_id", publishId);
    }
}
