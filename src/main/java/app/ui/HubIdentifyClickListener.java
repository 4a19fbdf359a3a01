/*
 * On a preference click, posts a request with no body to the hub's identify endpoint through the
 * app's ApiClient. HubIdentifyCallback reports the outcome as a toast.
 */
package app.ui;

import android.preference.Preference;

import com.velnedex.App;
import com.velnedex.HubDeviceDetailActivity;

import java.util.Objects;

public class HubIdentifyClickListener implements Preference.OnPreferenceClickListener {
    public final HubDeviceDetailActivity.HubDeviceDetailFragment owner;

    public HubIdentifyClickListener(HubDeviceDetailActivity.HubDeviceDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ApiClient c = ((App) owner.getActivity().getApplication()).getApiClient();
        // For location 12 and device 7, the path becomes "location/12/device/7/identify".
        c.post(new StringBuilder("location/").append(HubDeviceDetailActivity.HubDeviceDetailFragment.getLocationId(owner)).append("/device/").append(HubDeviceDetailActivity.HubDeviceDetailFragment.getDeviceId(owner)).append("/identify").toString(), null,
                new HubIdentifyCallback(this, Objects.requireNonNull(c), this.owner.getActivity()));
        // Returning false leaves the click unconsumed, so the preference's own click handling
        // still runs after the request is queued.
        return false;
    }
}
