/*
 * Runs when its dialog's button is clicked, whichever button it is. It sends a DELETE for
 * location/{locationId}/device/{deviceId} through the application's shared API client, with both
 * ids read from the owning settings fragment, and DeviceRemovedCallback2 handles the reply.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.App;
import com.velnedex.DeviceDetailActivity;

public class DeviceRemoveConfirmListener implements DialogInterface.OnClickListener {
    public final RemoveDeviceClickListener host;

    public DeviceRemoveConfirmListener(RemoveDeviceClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // host.owner must still be attached to an activity, which supplies both the application
        // and the callback's context.
        ApiClient apiClient = ((App) host.owner.getActivity().getApplication()).getApiClient();
        apiClient.delete("location/" + DeviceDetailActivity.DeviceSettingsFragment.getLocationId(host.owner) + "/device/" +
                        DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host.owner),
                new DeviceRemovedCallback2(this, apiClient, host.owner.getActivity()));
    }
}
