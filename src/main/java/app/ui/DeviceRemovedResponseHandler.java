/*
 * Handles a successful device-removal request by showing a short device-removed toast and
 * finishing the settings activity with result code 1. It reaches that activity through the confirm
 * listener's owner chain and does not read the response body.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

public class DeviceRemovedResponseHandler extends ApiClient.ApiCallback {
    public final RemoveDeviceConfirmListener host;

    public DeviceRemovedResponseHandler(RemoveDeviceConfirmListener host, ApiClient apiClient, Activity activity) {
        // The superclass is an inner class of ApiClient, so the enclosing client instance must be
        // supplied through the qualified super call.
        apiClient.super(activity);
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Toast.makeText(this.host.owner.preferenceOwner.getActivity(), this.host.owner.preferenceOwner.getString(R.string.device_removed), Toast.LENGTH_SHORT).show();
        this.host.owner.preferenceOwner.getActivity().setResult(1);
        this.host.owner.preferenceOwner.getActivity().finish();

    }
}
