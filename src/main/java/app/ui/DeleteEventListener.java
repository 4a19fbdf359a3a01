/*
 * An ApiCallback bound to the given ApiClient and activity that adds no handling of its own; the
 * adapter argument is not kept.
 */
package app.ui;

import android.app.Activity;

public class DeleteEventListener extends ApiClient.ApiCallback {
    public DeleteEventListener(TimelineFragment.EventAdapter eventAdapter, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
    }
}
