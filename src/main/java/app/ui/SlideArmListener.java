/*
 * Reacts to a change of the dashboard's slide-to-arm control. It reads the control's new state and
 * the state at swipe start, records an analytics event, then posts to location/<id>/arm/pir or
 * location/<id>/disarm/pir. ArmDisarmCallback2 gets both states so it can confirm the new one or
 * restore the old.
 */
package app.ui;

import com.velnedex.App;
import com.velnedex.CarouselDashboardActivity;
import com.velnedex.ui.SlideToArmView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideArmListener implements SlideToArmView.ArmStateListener {
    public final CarouselDashboardActivity.LocationPageFragment dashboard;
    /**
     * Location details; only the label is read, for analytics.
     */
    public final JSONObject details;

    public SlideArmListener(CarouselDashboardActivity.LocationPageFragment dashboard, JSONObject details) {
        this.dashboard = dashboard;
        this.details = details;
    }

    @Override
    public void onStateChanged() {
        String event;
        SlideToArmView.ArmState state = CarouselDashboardActivity.getSlideToArmView(dashboard.dashboardActivity).getState();
        SlideToArmView.ArmState stateAtSwipeStart = CarouselDashboardActivity.getSlideToArmView(dashboard.dashboardActivity).getStateAtSwipeStart();
        // Any state other than ARMED counts as a disarm.
        if (state == SlideToArmView.ArmState.ARMED) {
            event = "arm";
        } else {
            event = "disarm";
        }
        try {
            JSONObject prop = new JSONObject();
            prop.put("Referrer", "Dashboard");
            prop.put("locId", dashboard.locationId);
            prop.put("label", details.optString("label"));
            ((App) dashboard.getActivity().getApplication()).getAnalytics().track(AppUtils.toTitleCase(event) + " Location", prop);
        } catch (JSONException e) {
            c.c.a.l.a(e);
        }

        ApiClient apiClient = ((App) dashboard.getActivity().getApplication()).getApiClient();
        // Example: arming location 7 posts to location/7/arm/pir with no body; the post is sent
        // even when the analytics step failed.
        apiClient.post("location/" + dashboard.locationId + "/" + event + "/pir", null, new ArmDisarmCallback2(this, Objects.requireNonNull(apiClient), dashboard.getActivity(), state, stateAtSwipeStart));
    }
}
