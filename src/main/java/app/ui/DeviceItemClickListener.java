/*
 * Opens the detail screen that fits a tapped device in a location's list. The device JSON comes
 * from the fragment's adapter at the tapped position, and its kind picks the activity. Shared
 * fields are then copied into extras, and the screen is started for a result with request code 5.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velnedex.DetectorDeviceDetailActivity;
import com.velnedex.DeviceDetailActivity;
import com.velnedex.HubDeviceDetailActivity;
import com.velnedex.MonitorDeviceDetailActivity;

import org.json.JSONObject;

public class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    public final DeviceListFragment fragment;
    public final long locId;

    public DeviceItemClickListener(DeviceListFragment fragment, long locId) {
        this.fragment = fragment;
        this.locId = locId;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        JSONObject device = DeviceListFragment.getAdapter
                (fragment).getItem(i);
        Intent intent;
        // Order matters. A device with the marker key that LocationDevicesCallback adds always
        // opens the monitor screen, whatever its model. Otherwise a model of detector or hub picks
        // those screens, and anything else falls through to the generic screen.
        if (device.has("ayla")) {
            intent = new Intent(fragment.getActivity().getBaseContext(),
                    MonitorDeviceDetailActivity.class);
            intent.putExtra("product_name",
                    device.optString("product_name"));
        } else if (device.optString("model").equals("detector")) {
            intent = new Intent(fragment.getActivity().getBaseContext(),
                    DetectorDeviceDetailActivity.class);
        } else if (device.optString("model").equals("hub")) {
            intent = new Intent(fragment.getActivity().getBaseContext(),
                    HubDeviceDetailActivity.class);
            intent.putExtra("serial_number", device.optString("serial_number"));
        } else {
            intent = new Intent(fragment.getActivity().getBaseContext(), DeviceDetailActivity.class);
        }
        // A device with no id passes 0.
        long devId = device.optLong("id", 0);
        // These extras are set for every kind of device. optString and optBoolean supply an empty
        // string or false for absent fields.
        intent.putExtra("locId", locId);
        intent.putExtra("devId", devId);
        intent.putExtra("dsn", device.optString("dsn"));
        intent.putExtra("label", device.optString("label"));
        intent.putExtra("armed", device.optBoolean("pir_armed"));
        intent.putExtra("parent", device.optString("parent"));
        intent.putExtra("too_much_smoke", device.optBoolean("too_much_smoke"));
        // The activity, not the fragment, starts this one, so request code 5 is delivered to the
        // activity's onActivityResult.
        fragment.getActivity().startActivityForResult(intent, 5);
    }
}
