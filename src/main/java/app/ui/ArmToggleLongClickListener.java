/*
 * Toggles a device's arm state on long press. It inverts the row's pir_armed flag and logs an
 * analytics event. It then sends a PUT to the device's path under the current location, with
 * ArmStateHandler updating the icon when the server replies.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velnedex.App;
import com.velnedex.LocationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ArmToggleLongClickListener implements View.OnLongClickListener {
    final DeviceListFragment.DeviceAdapter owner;
    private final JSONObject device;
    private final long devId;
    final ImageView icon;

    public ArmToggleLongClickListener(DeviceListFragment.DeviceAdapter deviceList, JSONObject dev, long devId, ImageView icon) {
        owner = deviceList;
        device = dev;
        this.devId = devId;
        this.icon = icon;
    }

    @Override
    public boolean onLongClick(View v) {
        final boolean armed;
        // The new state is the opposite of the row's JSON value. For example, pir_armed true gives
        // armed false, action "disarm" and the body {"pir_armed": false}.
        if (device.optBoolean("pir_armed")) {
            armed = false;
        } else {
            armed = true;
        }
        final String action = armed ? "arm" : "disarm";

        // A JSONException while building the analytics properties is ignored, so tracking never
        // stops the arm request.
        try {
            JSONObject properties = new JSONObject();
            properties.put("Referrer", "Device List");
            properties.put("locId", DeviceListFragment.getLocationId(owner.fragment));
            properties.put("devId", devId);
            ((App) owner.fragment.getActivity().getApplication()).getAnalytics().track(AppUtils.toTitleCase(action) + " Device", properties);
        } catch (JSONException e) {
            // ignore
        }

        ApiClient api = ((App) owner.fragment.getActivity().getApplication()).getApiClient();
        long locId = ((LocationActivity) owner.fragment.getActivity())
                .getLocationId();

        JSONObject dev = new JSONObject();
        try {
            dev.put("pir_armed", armed);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            // Returning true still consumes the long press, even though no request is sent.
            return true;
        }
        api.put("location/" + locId + "/device/" + devId, dev, new ArmStateHandler(this, api, owner.fragment.getActivity(), locId));

        return true;
    }
}
