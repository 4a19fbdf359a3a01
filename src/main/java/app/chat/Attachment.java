package app.chat;

/**
 * A file the user picked to send: its path on the device and its MIME type.
 */
public class Attachment {
    /**
     * ChatController passes the screenshot path here, not a name.
     */
    public final String originalName;
    public final String contentType;

    public Attachment(String originalName, String contentType) {
        this.originalName = originalName;
        this.contentType = contentType;
    }
}
