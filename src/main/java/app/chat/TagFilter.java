package app.chat;

import java.io.Serializable;
import java.util.List;

/**
 * Keeps only FAQs whose tags match: "and" needs all tags, "or" any of them, "not" none of them.
 * Passed to the FAQ screens as the "withTagsMatching" argument.
 */
public final class TagFilter implements Serializable {
    public final String operator;
    public final String[] tags;

    public TagFilter(String operator, String[] tags) {
        this.operator = operator;
        this.tags = tags;
    }

    public boolean matches(List<String> faqTags) {
        int found = 0;
        for (String tag : this.tags) {
            if (faqTags.contains(tag)) {
                found++;
            }
        }
        if ("and".equals(this.operator)) {
            // With an empty tag list, "and" and "not" keep every FAQ.
            return found == this.tags.length;
        } else if ("not".equals(this.operator)) {
            return found == 0;
        }
        // Any other operator, including "or" and null, keeps FAQs with at least one matching tag,
        // so an empty tag list keeps none.
        return found > 0;
    }
}
