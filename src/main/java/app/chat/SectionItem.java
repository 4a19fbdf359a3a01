package app.chat;

/**
 * A FAQ section as the desk sends it.
 */
public final class SectionItem {
    public String id;
    public String title;
    /**
     * Sections are looked up and matched by publishId, not id.
     */
    public String publishId;

    public SectionItem(String id, String title, String publishId) {
        this.id = id;
        this.title = title;
        this.publishId = publishId;
    }
}
