/*
 * Records an analytics event and sends the new armed flag to the server when a slide-to-arm
 * control finishes a swipe. onStateChanged reads the slider's final state and its state at swipe
 * start, and turns the final state into "arm" or "disarm". It then PUTs {"pir_armed": true|false}
 * to location/<locId>/device/<devId>. ArmDisarmCallback handles the reply and receives both
 * states.
 */
package app.ui;

import android.util.Log;

import com.velnedex.App;
import com.velnedex.DeviceDetailActivity;
import com.velnedex.ui.SlideToArmView;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class ArmToggleListener implements SlideToArmView.ArmStateListener {
    public final DeviceDetailActivity.DeviceSettingsFragment host;
    public final SlideToArmView slider;

    public ArmToggleListener(DeviceDetailActivity.DeviceSettingsFragment host, SlideToArmView slider) {
        this.host = host;
        this.slider = slider;
    }

    @Override
    public void onStateChanged() {
        final SlideToArmView.ArmState finalState = slider.getState();
        final SlideToArmView.ArmState oldState = slider.getStateAtSwipeStart();
        // Only ARMED counts as arming. Any other final state sends pir_armed false and tracks
        // "Disarm Device".
        final boolean isArming = finalState == SlideToArmView.ArmState.ARMED;
        final String armString = isArming ? "arm" : "disarm";
        // A JSON error while building the analytics attributes is swallowed, so the server request
        // still goes out.
        try {
            JSONObject attrs = new JSONObject();
            attrs.put("Referrer", "Device Detail");
            attrs.put("locId", DeviceDetailActivity.DeviceSettingsFragment.getLocationId(host));
            attrs.put("devId", DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host));
            ((App) host.getActivity().getApplication()).getTracker().track(AppUtils.toTitleCase(armString) + " Device", attrs);
        } catch (JSONException e) {
            // ignored
        }
        ApiClient.ApiCallback callback;
        JSONObject params = new JSONObject();
        ApiClient client = ((App) host.getActivity().getApplication()).getApiClient();

        JsonLogger.newBuilder("Set device ").append(DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host))
                .append(" to ").append(armString).toString();

        try {
            params.put("pir_armed", isArming);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            // If the flag cannot be added to the body, no request is sent and the slider keeps
            // whatever state the swipe left it in.
            return;
        }

        // For example, location 12 and device 7 give "location/12/device/7".
        String endpoint = JsonLogger.newBuilder("location/").append(DeviceDetailActivity.DeviceSettingsFragment.getLocationId(host))
                .append("/device/").append(DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host)).toString();
        callback = new ArmDisarmCallback(this, client, host.getActivity(), finalState, oldState);
        client.put(endpoint, params, callback);
    }
}
