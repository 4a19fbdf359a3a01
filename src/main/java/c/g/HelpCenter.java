package c.g;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import app.chat.FeatureFlags;
import app.chat.SupportActivity;
import app.chat.TagFilter;
import app.support.util.CoreUtils;

/**
 * The help SDK's entry points: all FAQs, or one FAQ section, with the "enableContactUs" setting
 * (an EnableContactUs, default ALWAYS) and an optional "withTagsMatching" TagFilter from the
 * config map.
 */
public final class HelpCenter {

    /**
     * Where contact-us shows: everywhere, nowhere, or only after the user has looked at FAQs.
     */
    public enum EnableContactUs {
        ALWAYS,
        NEVER,
        AFTER_VIEWING_FAQS
    }

    /**
     * Shows all FAQ sections.
     */
    public static void showFaqs(Activity activity, HashMap cfg) {
        activity.startActivity(intent(activity, cfg));
    }

    /**
     * Shows the questions of the FAQ section sectionPublishId.
     */
    public static void showFaqSection(Activity activity, String sectionPublishId, HashMap cfg) {
        Intent intent = intent(activity, cfg);
        intent.putExtra("sectionPublishId", sectionPublishId);
        activity.startActivity(intent);
    }

    /**
     * Builds the shared intent for both entry points. Setting the contact-us mode is a static call
     * made here, not when the screen opens.
     */
    public static Intent intent(Activity activity, HashMap cfg) {
        // Any value under "enableContactUs" that is not an EnableContactUs throws
        // ClassCastException.
        FeatureFlags.setMode((EnableContactUs) cfg.get("enableContactUs"));
        Intent intent = new Intent(activity, SupportActivity.class);
        // The full-screen state is taken from the calling activity.
        intent.putExtra("showInFullScreen", CoreUtils.isFullScreen(activity));
        intent.putExtra("decomp", true);
        // "isRoot" marks the first screen. HSFaqsFragment removes it before opening deeper
        // screens.
        intent.putExtra("isRoot", true);
        // The instanceof check skips a missing key and values of other types. HSFaqsFragment reads
        // the filter back with getSerializable.
        if (cfg.get("withTagsMatching") instanceof TagFilter) {
            intent.putExtra("withTagsMatching", (TagFilter) cfg.get("withTagsMatching"));
        }
        return intent;
    }
}
