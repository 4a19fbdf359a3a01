/*
 * Requests a capture from one device on long press. It logs a "Capture" analytics event, then
 * POSTs with no body to the device's capture path under the current location. The reply goes to
 * CaptureRequestCallback.
 */
package app.ui;

import android.view.View;

import com.velnedex.App;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureDeviceLongClickListener implements View.OnLongClickListener {
    final DeviceListFragment.DeviceAdapter owner;
    final long deviceId;

    public CaptureDeviceLongClickListener(DeviceListFragment.DeviceAdapter deviceList, long deviceId) {
        this.owner = deviceList;
        this.deviceId = deviceId;
    }

    @Override
    public boolean onLongClick(View v) {
        // Analytics errors are ignored, so the capture request is still sent.
        try {
            JSONObject properties = new JSONObject();
            properties.put("Referrer", "Device List");
            properties.put("locId", DeviceListFragment.getLocationId(owner.fragment));
            properties.put("devId", deviceId);
            ((App) owner.fragment.getActivity().getApplication()).getAnalytics().track("Capture", properties);
        } catch (JSONException e) {
            // ignore
        }
        ApiClient api = ((App) owner.fragment.getActivity().getApplication()).getApiClient();
        new StringBuilder().append("Capture req dev ").append(deviceId).append(" in loc ").append(DeviceListFragment.getLocationId(owner.fragment)).toString();
        // With location 7 and device 42, the path is location/7/device/42/capture.
        api.post("location/" + DeviceListFragment.getLocationId(owner.fragment) + "/device/" + deviceId + "/capture", null, new CaptureRequestCallback(this, api, owner.fragment.getActivity()));

        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
