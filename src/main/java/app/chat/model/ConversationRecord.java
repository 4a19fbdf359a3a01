package app.chat.model;

/**
 * A support profile as the device knows it: the local user id and a unique id made on first use.
 */
public class ConversationRecord {
    public final String userId;
    /**
     * Not final, because it is set after construction, once the unique id has been made.
     */
    public String uniqueId;

    public ConversationRecord(String userId) {
        this.userId = userId;
    }
}
