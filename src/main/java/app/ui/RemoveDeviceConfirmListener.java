/*
 * Handles the confirm button of the remove-device dialog. It sends a DELETE for the device through
 * the app's shared ApiClient, and DeviceRemovedResponseHandler handles the response.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.App;
import com.velnedex.DetectorDeviceDetailActivity;

public class RemoveDeviceConfirmListener implements DialogInterface.OnClickListener {
    public final RemoveDevicePreferenceListener owner;

    public RemoveDeviceConfirmListener(RemoveDevicePreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApiClient api = ((App)owner.preferenceOwner.getActivity().getApplication()).getApiClient();
        // Device 12 in location 5 gives "location/5/device/12".
        String removeUrl = "location/" + DetectorDeviceDetailActivity.DeviceDetailFragment.getLocationId(owner.preferenceOwner) + "/device/"
                + DetectorDeviceDetailActivity.DeviceDetailFragment.getDeviceId(owner.preferenceOwner);
        api.deleteRequest(removeUrl,
                new DeviceRemovedResponseHandler(this,
                        api,
                        owner.preferenceOwner.getActivity()));
    }
}
