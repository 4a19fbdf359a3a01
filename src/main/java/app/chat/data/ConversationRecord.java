package app.chat.data;

/**
 * A support profile with the id the desk gave it.
 */
public class ConversationRecord extends app.chat.model.ConversationRecord {
    /**
     * This is null until the desk assigns one, and ProfileSession then uses the session id.
     */
    public String remoteId;

    public ConversationRecord(String userId) {
        super(userId);
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }
}
