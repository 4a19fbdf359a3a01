/*
 * Removes a hub once the confirmation button is clicked. It sends a DELETE for
 * location/{locationId}/device/{deviceId} with ids from the hub detail fragment, and
 * HubRemoveResponseCallback handles the reply.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.App;
import com.velnedex.HubDeviceDetailActivity;

public class HubRemoveConfirmListener implements DialogInterface.OnClickListener {
    public final HubRemovePreferenceClickListener host;

    public HubRemoveConfirmListener(HubRemovePreferenceClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // host.host is the detail fragment; its activity gives both the application holding the
        // shared API client and the callback's context.
        ApiClient apiClient = ((App) host.host.getActivity().getApplication()).getApiClient();
        apiClient.delete("location/" + HubDeviceDetailActivity.HubDeviceDetailFragment.getLocationId(host.host) + "/device/" +
                        HubDeviceDetailActivity.HubDeviceDetailFragment.getDeviceId(host.host),
                new HubRemoveResponseCallback(this, apiClient, host.host.getActivity()));
    }
}
