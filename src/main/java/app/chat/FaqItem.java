package app.chat;

import java.util.ArrayList;

/**
 * One row of the FAQ lists: a question, a section, or the "empty_status" placeholder. Questions
 * read from the desk also carry their body, section, tags and the search terms that matched.
 */
public final class FaqItem {
    public String title;
    public String publishId;
    public String type;
    public String body;
    public String sectionPublishId;
    public String id;
    /**
     * Starts empty, never null, so the full search can always call toString on it. searchTerms
     * stays null until a search fills it.
     */
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> searchTerms;

    public FaqItem(String title, String publishId, String type) {
        this.title = title;
        this.publishId = publishId;
        this.type = type;
    }

    @Override
    public String toString() {
        // The title is what list adapters that call toString show.
        return this.title;
    }
}
