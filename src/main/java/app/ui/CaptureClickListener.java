/*
 * Handles a tap on the capture preference. It tracks a "Capture" analytics event tagged with the
 * device and location ids, then asks ApiClient to start a capture for that device in that
 * location, passing the activity.
 */
package app.ui;

import android.preference.Preference;

import com.velnedex.App;
import com.velnedex.DeviceDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureClickListener implements Preference.OnPreferenceClickListener {
    public final DeviceDetailActivity.DeviceSettingsFragment host;

    public CaptureClickListener(DeviceDetailActivity.DeviceSettingsFragment fragment) {
        host = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A JSON error while building the event is ignored, so the capture still starts.
        try {
            JSONObject attrs = new JSONObject();
            attrs.put("Referrer", "Device Detail");
            attrs.put("locId", DeviceDetailActivity.DeviceSettingsFragment.getLocationId(host));
            attrs.put("devId", DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host));
            ((App) host.getActivity().getApplication()).getTracker().track("Capture", attrs);
        } catch (JSONException e) {
            // ignored
        }
        ApiClient.startCapture(host.getActivity(), DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host),
                DeviceDetailActivity.DeviceSettingsFragment.getLocationId(host));
        // Returning false reports the click as not consumed by this listener.
        return false;
    }
}
