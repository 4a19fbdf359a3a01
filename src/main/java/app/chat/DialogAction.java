package app.chat;

/**
 * How the review prompt ended.
 */
public class DialogAction {
    /**
     * setState stores CLOSE as not reviewed; SUCCESS and FEEDBACK count as reviewed.
     */
    public enum Status {
        CLOSE, SUCCESS, FEEDBACK
    }
}
