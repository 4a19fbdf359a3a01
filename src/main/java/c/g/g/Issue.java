package c.g.g;

import java.util.List;

/**
 * A stored conversation (issue) with its messages.
 */
public class Issue {
    public final String id;
    public final String publishId;
    public final String body;
    public final String title;
    public final String created;
    public final String updated;
    /** 0 new, 1 in progress, 2 resolved, 3 rejected. */
    public final int status;
    /**
     * The constructor keeps the list it is given, so later changes by the caller show here.
     */
    public final List<IssueMessage> messages;
    /** Unread messages. */
    public final int read;
    /** True once the user's rating is on the desk. */
    public final Boolean csatShown;

    /**
     * Stores every argument as given, with no null or range checks.
     */
    public Issue(String id, String publishId, String body, String title, String created, String updated,
            int status, List<IssueMessage> messages, int read, Boolean csatShown) {
        this.id = id;
        this.publishId = publishId;
        this.body = body;
        this.title = title;
        this.created = created;
        this.updated = updated;
        this.status = status;
        this.messages = messages;
        this.read = read;
        this.csatShown = csatShown;
    }

    public String getId() {
        return id;
    }

    public List<IssueMessage> getMessages() {
        return messages;
    }
}
