package app.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the FAQ cache: a FAQ is a hit when every word of the query is found in its title (or,
 * for a full search, in its title, body or tags). Title hits come before body-only hits.
 */
public final class FaqSearch {

    public enum Type {
        FULL_SEARCH,
        TITLE_SEARCH
    }

    public static ArrayList<FaqItem> search(List<FaqItem> faqs, String query, Type type) {
        ArrayList<FaqItem> titleHits = new ArrayList<>();
        ArrayList<FaqItem> otherHits = new ArrayList<>();
        // "  Reset  Password " gives ["reset", "password"]. A blank query gives [""], which every
        // text contains, so every FAQ is a hit.
        String[] words = query.toLowerCase(Locale.getDefault()).trim().split("\\s+");
        for (FaqItem faq : faqs) {
            String title = faq.title.toLowerCase(Locale.getDefault());
            String text = title;
            if (type == Type.FULL_SEARCH) {
                // The tag list adds brackets and commas, as in "[a, b]", to the searched text.
                text = title + " " + stripTags(faq.body) + " " + faq.tags.toString();
                text = text.toLowerCase(Locale.getDefault());
            }
            boolean inText = true;
            boolean inTitle = true;
            for (String word : words) {
                // Words match as substrings: "pass" finds "password". One missing word rules the
                // FAQ out.
                inText = inText && text.contains(word);
                inTitle = inTitle && title.contains(word);
            }
            if (inText) {
                // A new item is made, so the cached FAQ never gets searchTerms; the tag list is
                // shared with it.
                FaqItem hit = new FaqItem(faq.title, faq.publishId, "question");
                hit.id = faq.id;
                hit.body = faq.body;
                hit.sectionPublishId = faq.sectionPublishId;
                hit.tags = faq.tags;
                hit.searchTerms = new ArrayList<>();
                for (String word : words) {
                    hit.searchTerms.add(word);
                }
                if (inTitle) {
                    titleHits.add(hit);
                } else {
                    otherHits.add(hit);
                }
            }
        }
        // Title hits come first, and each group keeps the order of the cache.
        titleHits.addAll(otherHits);
        return titleHits;
    }

    /**
     * Drops html tags from a FAQ body so that markup does not match a query.
     */
    public static String stripTags(String html) {
        if (html == null) {
            return "";
        }
        // Each tag becomes a space so words on either side don't join: "a<br>b" gives "a b".
        return html.replaceAll("<[^>]*>", " ");
    }
}
