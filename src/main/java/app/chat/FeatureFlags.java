package app.chat;

/**
 * Where the contact-us entry points show, from the "enableContactUs" setting the help screens were
 * opened with: always, never, or only after the user has seen FAQs (search footer and question
 * footer, not the action bar).
 */
public final class FeatureFlags {

    public enum Feature {
        ACTION_BAR,
        SEARCH_FOOTER,
        QUESTION_FOOTER
    }

    /**
     * Static, so one mode covers all help screens and the last setMode wins.
     */
    public static c.g.HelpCenter.EnableContactUs mode = c.g.HelpCenter.EnableContactUs.ALWAYS;

    public static void setMode(c.g.HelpCenter.EnableContactUs enableContactUs) {
        // Null falls back to ALWAYS.
        mode = enableContactUs != null ? enableContactUs : c.g.HelpCenter.EnableContactUs.ALWAYS;
    }

    public static boolean isEnabled(Feature feature) {
        switch (mode) {
            case NEVER:
                return false;
            case AFTER_VIEWING_FAQS:
                // After-FAQs mode keeps both footers and hides only the action bar entry.
                return feature != Feature.ACTION_BAR;
            default:
                return true;
        }
    }
}
