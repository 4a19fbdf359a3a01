package app.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.net.DeskClient;

/**
 * The FAQ data the help screens work with: sections and questions from the FAQ cache, kept up to
 * date from the desk, the tag filter and the FAQ search.
 */
public class AppSettings extends ConversationApi {
    public static ArrayList<SearchObserver> observers;

    public final SectionStore faqStore;
    public ArrayList<FaqItem> searchIndex;

    public AppSettings(Activity activity) {
        super(activity);
        this.faqStore = new SectionStore(activity);
    }

    public ArrayList<FaqItem> searchItems(String query, FaqSearch.Type type, TagFilter tagFilter) {
        // The index is built on the first search only. After the FAQ cache changes it stays stale
        // until refreshSearch is called.
        if (this.searchIndex == null) {
            refreshSearch();
        }
        // A fresh filtered copy is searched, so a tag filter never narrows the index itself.
        return FaqSearch.search(filterFaqs(this.searchIndex, tagFilter), query, type);
    }

    /**
     * Reloads the search index from the FAQ cache.
     */
    public void refreshSearch() {
        this.searchIndex = this.faqStore.getFaqs(null);
    }

    public ArrayList getSectionItems(String sectionPublishId, TagFilter tagFilter) {
        return filterFaqs(this.faqStore.getFaqs(sectionPublishId), tagFilter);
    }

    /**
     * A null filter keeps every question. The input list is left as it is and a new list is
     * returned; a null list throws.
     */
    public static ArrayList<FaqItem> filterFaqs(ArrayList<FaqItem> faqs, TagFilter tagFilter) {
        ArrayList<FaqItem> result = new ArrayList<>();
        for (FaqItem faq : faqs) {
            if (tagFilter == null || tagFilter.matches(faq.tags)) {
                result.add(faq);
            }
        }
        return result;
    }

    /**
     * The sections that hold at least one question the filter lets through.
     */
    public ArrayList filterSections(ArrayList sections, TagFilter tagFilter) {
        // Each section costs one read of its questions from the cache. Every element has to be a
        // SectionItem.
        ArrayList<SectionItem> result = new ArrayList<>();
        for (Object section : sections) {
            if (!isSectionEmpty((SectionItem) section, tagFilter)) {
                result.add((SectionItem) section);
            }
        }
        return result;
    }

    public boolean isSectionEmpty(SectionItem section, TagFilter tagFilter) {
        return getSectionItems(section.publishId, tagFilter).isEmpty();
    }

    /**
     * Hands the cached section to ok at once (when there is one), then syncs the FAQs with the
     * desk and hands it over again, or null when the desk has no such section.
     */
    public void startLoading(String sectionPublishId, Handler ok, Handler fail, TagFilter tagFilter) {
        SectionItem cached = this.faqStore.getSection(sectionPublishId);
        // ok may hear twice: first the cached section, then the synced one.
        if (cached != null) {
            post(ok, cached);
        }
        DeskClient.request("GET", "/api/faqs", null,
                new FaqSyncHandler(this, FaqSyncHandler.SECTION, sectionPublishId, ok, fail), fail);
    }

    public void startLoadingUnfiltered(String sectionPublishId, Handler ok, Handler fail) {
        startLoading(sectionPublishId, ok, fail, null);
    }

    /**
     * Hands the cached sections to ok (when there are any), then again after a sync with the desk.
     */
    public void getSections(Handler ok, Handler fail) {
        ArrayList<SectionItem> cached = this.faqStore.getSections();
        // With an empty cache, ok first hears from the sync.
        if (!cached.isEmpty()) {
            post(ok, cached);
        }
        DeskClient.request("GET", "/api/faqs", null,
                new FaqSyncHandler(this, FaqSyncHandler.SECTIONS, null, ok, fail), fail);
    }

    /**
     * Hands the cached question to ok (when there is one), then the desk's current version.
     */
    public void getFaq(String publishId, Handler ok, Handler fail) {
        FaqItem cached = this.faqStore.getFaq(publishId);
        if (cached != null) {
            post(ok, cached);
        }
        DeskClient.request("GET", "/api/faqs/" + publishId, null,
                new FaqSyncHandler(this, FaqSyncHandler.QUESTION, publishId, ok, fail), fail);
    }

    /**
     * Tells the desk whether the question was helpful.
     */
    public static void markFaq(Handler ok, Handler fail, String faqId, boolean helpful) {
        JSONObject body = new JSONObject();
        // put with a fixed key and a boolean does not fail; the catch only meets the checked
        // exception.
        try {
            body.put("helpful", helpful);
        } catch (JSONException ignored) {
        }
        DeskClient.request("POST", "/api/faqs/" + faqId + "/helpful", body, ok, fail);
    }

    public static void post(Handler handler, Object data) {
        // what stays 0. The data arrives later on the handler's own thread, not within this call.
        Message message = handler.obtainMessage();
        message.obj = data;
        handler.sendMessage(message);
    }
}
