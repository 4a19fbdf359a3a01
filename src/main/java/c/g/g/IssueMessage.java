package c.g.g;

/**
 * A stored conversation message, in the shape the desk sends it (see CoreUtils.parseMessage).
 */
public class IssueMessage {
    /**
     * Matches the id of the Issue the message belongs to.
     */
    public final String issueId;
    public final String messageId;
    public final String body;
    /** Origin: "mobile" for the user, "admin" for an agent. */
    public final String origin;
    /** Type: "txt", "sc", "rsc", "ca", "ncr", "rar", "ar"... */
    public final String type;
    /** Created date (DateFormats.createdAt). */
    public final String created;
    /** Author JSON. */
    public final String author;
    /** Meta JSON. */
    public final String meta;
    /** Local screenshot path. */
    public final String screenshot;
    /**
     * These three correspond by name to the seen, invisible and in_progress INTEGER columns of the
     * messages table.
     */
    public final boolean seen;
    public final boolean invisible;
    public final boolean inProgress;

    /**
     * author and meta are kept as JSON text and not parsed here.
     */
    public IssueMessage(String issueId, String messageId, String body, String origin, String type, String created,
            String author, String meta, String screenshot, boolean seen, boolean invisible, boolean inProgress) {
        this.issueId = issueId;
        this.messageId = messageId;
        this.body = body;
        this.origin = origin;
        this.type = type;
        this.created = created;
        this.author = author;
        this.meta = meta;
        this.screenshot = screenshot;
        this.seen = seen;
        this.invisible = invisible;
        this.inProgress = inProgress;
    }
}
