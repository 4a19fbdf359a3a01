/*
 * Handles the all-clear tap on a location's timeline. It disables the all-clear and emergency
 * buttons, records an analytics event, and posts a resolve request for the location; the reply
 * goes to a NotificationDismissCallback.
 */
package app.ui;

import android.view.View;

import com.velnedex.App;
import com.velnedex.ui.SlideToArmView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AllClearClickListener implements View.OnClickListener {
    public final TimelineFragment locationView;

    public AllClearClickListener(TimelineFragment locationView, SlideToArmView armingView) {
        this.locationView = locationView;
    }

    @Override
    public void onClick(View view) {
        // Both buttons are disabled before the request goes out, so another tap cannot send a
        // second resolve or an emergency while this one runs.
        TimelineFragment.getAllClearButton(locationView).setEnabled(false);
        TimelineFragment.getEmergencyButton(locationView).setEnabled(false);
        ApiClient apiClient = ((App) locationView.getActivity().getApplication()).getApiClient();
        // A JSON failure while building the event only drops the analytics call; the resolve
        // request below is still sent.
        try {
            JSONObject evValue = new JSONObject();
            evValue.put("Referrer", "Timeline");
            evValue.put("locId", TimelineFragment.getLocationId(locationView));
            evValue.put("label", TimelineFragment.getLocation(locationView).optString("label"));
            ((App) locationView.getActivity().getApplication())
                    .getTracker()
                    .track("All Clear", evValue);
        } catch (JSONException ignored) {
        }
        // The request goes to location/<id>/resolve and has no body.
        apiClient.post("location/" + TimelineFragment.getLocationId(locationView) + "/resolve", null,
                new NotificationDismissCallback(
                        this, Objects.requireNonNull(apiClient), locationView.getActivity()
                )
        );
    }

}
