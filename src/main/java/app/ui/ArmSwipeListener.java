/*
 * Reacts to a finished slide on the arm control by tracking an analytics event and posting arm or
 * disarm for the timeline's location. It hands ArmCallback both the new state and the swipe-start
 * state, so the callback can keep or revert the slider.
 */
package app.ui;

import com.velnedex.App;
import com.velnedex.ui.SlideToArmView;

import org.json.JSONException;
import org.json.JSONObject;

public class ArmSwipeListener implements SlideToArmView.ArmStateListener {
    public final TimelineFragment owner;
    public final SlideToArmView slideView;

    public ArmSwipeListener(TimelineFragment owner, SlideToArmView slideToArmView) {
        this.owner = owner;
        this.slideView = slideToArmView;
    }

    @Override
    public void onStateChanged() {
        SlideToArmView.ArmState future = slideView.getState();
        SlideToArmView.ArmState prev = slideView.getStateAtSwipeStart();

        // Any state other than ARMED counts as disarm.
        boolean isArmed = future == SlideToArmView.ArmState.ARMED;
        String verb = isArmed ? "arm" : "disarm";
        // A JSONException only skips the analytics event; the request below is still sent.
        try {
            JSONObject props = new JSONObject();
            props.put("Referrer", "Timeline");
            props.put("locId", TimelineFragment.getLocationId(owner));
            props.put("label", TimelineFragment.getLocation(owner).optString("label"));
            ((App)owner.getActivity().getApplication()).getAnalytics().track(AppUtils.toTitleCase(verb) + " Location", props);
        } catch (JSONException ignored) {
        }

        ApiClient api = ((App)owner.getActivity().getApplication()).getApiClient();
        // Location 7 swiped to disarm posts to "location/7/disarm" with no body.
        String endpoint = "location/" + TimelineFragment.getLocationId(owner) + "/" + verb;
        api.postRequest(endpoint, null, new ArmCallback(this, api, owner.getActivity(), future, prev));
    }
}
