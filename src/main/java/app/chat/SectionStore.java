/*
 * Caches the desk's FAQ reply as one JSON string and rebuilds section and question objects from it
 * on every read, keeping no copy in memory. Each lookup by publish id scans the whole rebuilt
 * list, so its cost grows with the size of the cache.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FAQ cache: the desk's last FAQ reply ({"sections":[{id, publishId, title, faqs:[{id,
 * publishId, title, body, tags}]}]}) kept in the "HSFaqs" preferences, read back as sections and
 * questions.
 */
public final class SectionStore {
    public final SharedPreferences prefs;

    public SectionStore(Context context) {
        this.prefs = context.getSharedPreferences("HSFaqs", Context.MODE_PRIVATE);
    }

    public void store(JSONObject faqsReply) {
        // commit writes synchronously, so a read right after this call already sees the new reply.
        this.prefs.edit().putString("faqs", faqsReply.toString()).commit();
    }

    public JSONArray getSectionArray() {
        try {
            // With nothing stored, the default "{}" has no "sections", so this returns null, as it
            // does for unparsable text; callers treat null as having no sections.
            return new JSONObject(this.prefs.getString("faqs", "{}")).optJSONArray("sections");
        } catch (JSONException e) {
            return null;
        }
    }

    public ArrayList<SectionItem> getSections() {
        ArrayList<SectionItem> sections = new ArrayList<>();
        JSONArray array = getSectionArray();
        // The null check in the loop condition turns an empty cache into an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject section = array.optJSONObject(i);
            sections.add(new SectionItem(section.optString("id"), section.optString("title"),
                    section.optString("publishId")));
        }
        return sections;
    }

    public SectionItem getSection(String publishId) {
        for (SectionItem section : getSections()) {
            // The first match wins when publish ids repeat; a null argument never matches, so it
            // returns null.
            if (section.publishId.equals(publishId)) {
                return section;
            }
        }
        return null;
    }

    /**
     * The questions of one section, or of all sections when sectionPublishId is null.
     */
    public ArrayList<FaqItem> getFaqs(String sectionPublishId) {
        ArrayList<FaqItem> faqs = new ArrayList<>();
        JSONArray array = getSectionArray();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject section = array.optJSONObject(i);
            String publishId = section.optString("publishId");
            // With sections A and B and "B" given, A is skipped and only B's questions come back;
            // a null argument lets every section through.
            if (sectionPublishId != null && !sectionPublishId.equals(publishId)) {
                continue;
            }
            JSONArray questions = section.optJSONArray("faqs");
            for (int j = 0; questions != null && j < questions.length(); j++) {
                faqs.add(toFaqItem(questions.optJSONObject(j), publishId));
            }
        }
        return faqs;
    }

    public FaqItem getFaq(String publishId) {
        for (FaqItem faq : getFaqs(null)) {
            // This searches the questions of all sections in stored order and returns the first
            // one with that publish id.
            if (faq.publishId.equals(publishId)) {
                return faq;
            }
        }
        return null;
    }

    public static FaqItem toFaqItem(JSONObject faq, String sectionPublishId) {
        FaqItem item = new FaqItem(faq.optString("title"), faq.optString("publishId"), "question");
        item.id = faq.optString("id");
        item.body = faq.optString("body");
        // A question's own "sectionPublishId" takes precedence; otherwise the id of the section
        // that holds it is used.
        item.sectionPublishId = faq.optString("sectionPublishId", sectionPublishId);
        JSONArray tags = faq.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            item.tags.add(tags.optString(i));
        }
        return item;
    }
}
