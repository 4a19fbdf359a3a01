/*
 * Sends an identify request for the device shown in the detail fragment when its preference is
 * clicked. It posts with no body to location/{locationId}/device/{deviceId}/identify, and
 * IdentifyCallback reports the outcome.
 */
package app.ui;

import android.preference.Preference;

import com.velnedex.App;
import com.velnedex.DetectorDeviceDetailActivity.DeviceDetailFragment;

import java.util.Objects;

public class IdentifyPreferenceListener implements Preference.OnPreferenceClickListener {

    public final DeviceDetailFragment owner;

    public IdentifyPreferenceListener(DeviceDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ApiClient apiClient = ((App) owner.getActivity().getApplication()).getApiClient();
        apiClient.post("location/" + DeviceDetailFragment.getLocationId(owner) + "/device/" + DeviceDetailFragment.getDeviceId(owner) + "/identify", null,
                new IdentifyCallback(this, Objects.requireNonNull(apiClient), owner.getActivity()));
        // Returning false lets the preference's default click handling run as well.
        return false;
    }

}
