/*
 * On a preference click, posts a request with no body to
 * location/<locationId>/device/<deviceId>/join through the app's ApiClient. JoinModeCallback
 * confirms success with a toast.
 */
package app.ui;

import android.preference.Preference;

import com.velnedex.App;
import com.velnedex.HubDeviceDetailActivity;

import java.util.Objects;

public class JoinHubClickListener implements Preference.OnPreferenceClickListener {
    public final HubDeviceDetailActivity.HubDeviceDetailFragment owner;

    public JoinHubClickListener(HubDeviceDetailActivity.HubDeviceDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ApiClient c = ((App) owner.getActivity().getApplication()).getApiClient();
        // For location 12 and device 7, the path becomes "location/12/device/7/join".
        c.post(new StringBuilder("location/").append(HubDeviceDetailActivity.HubDeviceDetailFragment.getLocationId(owner)).append("/device/").append(HubDeviceDetailActivity.HubDeviceDetailFragment.getDeviceId(owner)).append("/join").toString(), null,
                new JoinModeCallback(this, Objects.requireNonNull(c), this.owner.getActivity()));
        // Unlike the identify listener, this one returns true and marks the click as handled.
        return true;
    }

}
