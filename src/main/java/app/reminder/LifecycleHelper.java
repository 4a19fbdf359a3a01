package app.reminder;

import app.support.util.CoreUtils;

/**
 * What the conversation screen does once the user's conversations are loaded again: the support
 * notification is no longer news.
 */
public class LifecycleHelper {

    public static void onResume() {
        // Removes the support notification by its fixed id, whether it is shown or not.
        NotificationHelper.cancel(CoreUtils.appContext);
    }
}
