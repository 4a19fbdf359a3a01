package c.g.g;

/**
 * A stored conversation message, in the shape the desk sends it (see CoreUtils.parseMessage).
 */
public class c_2 {
    /** Issue id. */
    public final String a;
    /** Message id. */
    public final String b;
    /** Body. */
    public final String c_4;
    /** Origin: "mobile" for the user, "admin" for an agent. */
    public final String d;
    /** Type: "txt", "sc", "rsc", "ca", "ncr", "rar", "ar"... */
    public final String e;
    /** Created date (DateFormats.createdAt). */
    public final String f;
    /** Author JSON. */
    public final String g;
    /** Meta JSON. */
    public final String h_3;
    /** Local screenshot path. */
    public final String i;
    public final boolean j;
    public final boolean k;
    public final boolean l;

    public c_2(String issueId, String messageId, String body, String origin, String type, String created,
            String author, String meta, String screenshot, boolean seen, boolean invisible, boolean inProgress) {
        a = issueId;
        b = messageId;
        c_4 = body;
        d = origin;
        e = type;
        f = created;
        g = author;
        h_3 = meta;
        i = screenshot;
        j = seen;
        k = invisible;
        l = inProgress;
    }
}
