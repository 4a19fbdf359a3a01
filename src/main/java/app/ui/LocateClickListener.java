/*
 * Posts one device command from the detail fragment's button. It sends locate when the fragment
 * reports too much smoke and hush otherwise, and LocateHushCallback toasts the result under that
 * command name.
 */
package app.ui;

import android.view.View;

import com.velnedex.App;
import com.velnedex.DetectorDeviceDetailActivity.DeviceDetailFragment;

import java.util.Objects;

public class LocateClickListener implements View.OnClickListener {

    public final DeviceDetailFragment owner;

    public LocateClickListener(DeviceDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ApiClient apiClient = ((App) owner.getActivity().getApplication()).getApiClient();
        String deviceId;
        String suffix;
        // With too much smoke the request targets the parent device's id, otherwise this device's
        // own numeric id, e.g. location/5/device/12/hush.
        if (DeviceDetailFragment.isTooMuchSmoke(owner)) {
            deviceId = DeviceDetailFragment.getParentId(owner);
            suffix = "locate";
        } else {
            deviceId = Long.toString(DeviceDetailFragment.getDeviceId(owner));
            suffix = "hush";
        }
        String endpoint = "location/" + DeviceDetailFragment.getLocationId(owner) + "/device/" + deviceId + "/" + suffix;
        // The suffix also serves as the label that the callback shows in its toasts.
        apiClient.post(endpoint, null,
                new LocateHushCallback(this, Objects.requireNonNull(apiClient), owner.getActivity(), suffix));
    }

}
