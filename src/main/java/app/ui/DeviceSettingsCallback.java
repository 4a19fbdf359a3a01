/*
 * On a successful device settings update, sets result code 1 on the hosting activity and finishes
 * it, so the opener receives that result; errors use ApiCallback's default handling.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.DetectorDeviceDetailActivity;

import org.json.JSONObject;

public class DeviceSettingsCallback extends ApiClient.ApiCallback {
    public final DetectorDeviceDetailActivity.DeviceDetailFragment owner;

    public DeviceSettingsCallback(DetectorDeviceDetailActivity.DeviceDetailFragment owner, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String debugMsg = "Settings updated: ";
        debugMsg += response;
        debugMsg.toString();
        owner.getActivity().setResult(1);
        owner.getActivity().finish();
    }
}
