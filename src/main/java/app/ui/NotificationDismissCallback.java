/*
 * Handles the answer to the all-clear request for a timeline. On success with a non-null body,
 * while the timeline fragment is still added, it hides the undismissed banner and the emergency
 * button, cancels the motion notification and reloads events from "now". onComplete re-enables the
 * all-clear and emergency buttons.
 */
package app.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.velnedex.MessagingService;

import org.json.JSONObject;

public class NotificationDismissCallback extends ApiClient.ApiCallback {
    public final AllClearClickListener outer;
    public NotificationDismissCallback(AllClearClickListener outer, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.outer = outer;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Does nothing if the fragment is not added, since its views may be gone.
        if (!this.outer.locationView.isAdded()) return;
        if (result != null) {
            TimelineFragment.getUndismissedView(this.outer.locationView).setVisibility(View.GONE);
            TimelineFragment.getEmergencyButton(this.outer.locationView).setVisibility(View.GONE);
            ((NotificationManager) this.outer.locationView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MessagingService.NotificationType.MOTION.ordinal());
            this.outer.locationView.loadEvents("now");
        }
    }

    @Override
    public void onComplete() {
        // Unlike onSuccess, this runs without checking whether the fragment is added.
        TimelineFragment.getAllClearButton(this.outer.locationView).setEnabled(true);
        TimelineFragment.getEmergencyButton(this.outer.locationView).setEnabled(true);
    }
}
