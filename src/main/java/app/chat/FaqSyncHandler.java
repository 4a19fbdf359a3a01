/*
 * Turns the desk's FAQ reply into what one caller asked for. A single question is converted
 * directly. Section requests first store the reply in the FAQ cache and refresh search, then read
 * the result back from the cache.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives the desk's FAQ reply, stores it in the FAQ cache and then hands the caller what it
 * asked for: the sections, one section, or one question.
 */
public class FaqSyncHandler extends Handler {
    public static final int SECTIONS = 0;
    public static final int SECTION = 1;
    public static final int QUESTION = 2;

    public final AppSettings settings;
    public final int kind;
    /**
     * Only read for SECTION requests.
     */
    public final String publishId;
    public final Handler target;
    public final Handler failure;

    public FaqSyncHandler(AppSettings settings, int kind, String publishId, Handler target, Handler failure) {
        this.settings = settings;
        this.kind = kind;
        this.publishId = publishId;
        this.target = target;
        this.failure = failure;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        JSONObject reply = (JSONObject) ((HashMap) message.obj).get("response");
        // Taken from the target, so the result is delivered on the target's thread.
        Message result = this.target.obtainMessage();
        if (this.kind == QUESTION) {
            FaqItem faq = SectionStore.toFaqItem(reply, null);
            result.obj = faq;
        } else {
            this.settings.faqStore.store(reply);
            // Refreshed after storing so that searches include the newly stored FAQs.
            this.settings.refreshSearch();
            if (this.kind == SECTION) {
                result.obj = this.settings.faqStore.getSection(this.publishId);
            } else {
                result.obj = this.settings.faqStore.getSections();
            }
        }
        this.target.sendMessage(result);
    }
}
