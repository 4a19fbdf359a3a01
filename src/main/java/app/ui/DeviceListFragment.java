/*
 * Shows the devices of one location in a swipe-to-refresh list whose rows are built from device
 * JSON objects; the fragment must be hosted by a LocationActivity. onCreate reads the location id
 * from the activity's intent and derives the user's role. onCreateView wires the list, the
 * owner-only add footer and the listeners, and asks the activity to load devices while the list is
 * empty. refreshDevices copies the activity's devices into the adapter, then hides the spinner and
 * the status view. The adapter draws detector, hub, ayla and other devices differently on the same
 * recycled row layout.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnedex.App;
import com.velnedex.LocationActivity;
import com.velnedex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment extends Fragment {
    /**
     * This is the backing list handed straight to the adapter's constructor, so adapter.clear and
     * adapter.add change this same list. It outlives view recreation.
     */
    public ArrayList<JSONObject> devices = new ArrayList<JSONObject>();
    public JSONObject location;
    /**
     * Read from the intent extra locId; it is 0 when the extra is absent.
     */
    public long locationId;
    /**
     * Stays true when the location lookup returns null; otherwise it is true only for the role
     * owner. It decides whether the add-device footer is attached.
     */
    public boolean isOwner = true;

    /**
     * Null until onCreateView gets past the login check; refreshDevices returns early while it is
     * null.
     */
    public DeviceAdapter adapter;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public View statusView;
    public View noDevicesView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        locationId = getActivity().getIntent().getLongExtra("locId", 0);
        final App app = (App)getActivity().getApplication();
        location = app.getLocation(locationId);
        if (location != null) isOwner = TextUtils.equals(location.optString("role"), "owner");
        else {
            c.c.a.l.a("Location "+locationId+"was null?");
            c.c.a.l.a(new Exception());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adjusts items already in the hosting activity's menu: the post action is hidden and the
        // add-device action is shown while this list is displayed.
        MenuItem post = menu.findItem(R.id.action_post);
        post.setVisible(false);
        MenuItem add = menu.findItem(R.id.action_add_device);
        add.setVisible(true);
        // tracking
        try {
            // Tracks a Goto Device List event with the location id and label. A JSONException only
            // gets logged, and the menu is still adjusted.
            JSONObject args = new JSONObject();
            args.put("locId", locationId);
            // onCreate allows the location to be null; the label is then left out.
            args.put("label", location != null ? location.optString("label") : null);
            ((App)getActivity().getApplication()).getTracker().track("Goto Device List", args);
        } catch (JSONException e) {
            c.c.a.l.a(e);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // This calls the superclass onCreate() again with the saved state, not a view-creation hook.
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.devices, container, false);

        // With no login, the activity is finished and the inflated view is returned unwired. The
        // adapter and the view fields then stay null.
        if (!((App)getActivity().getApplication()).getApiClient().isLoggedIn()) {
            getActivity().finish(); // bail
            return v;
        }

        // This id comes from LocationActivity.getLocationId rather than from the locationId field.
        // It is used for the listeners and the role lookup below.
        long locId = ((LocationActivity)getActivity()).getLocationId();
        listView = (ListView)v.findViewById(R.id.listview);
        // A new adapter is made on each view creation over the shared devices list. It is
        // therefore empty only if that list holds nothing yet.
        adapter = new DeviceAdapter(getActivity().getBaseContext());
        statusView = v.findViewById(R.id.status_view);
        noDevicesView = v.findViewById(R.id.no_devices_warning);
        View addButton = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.add_device_button, null, false);
        addButton.findViewById(R.id.add_device_button).setOnClickListener(new DeviceAddClickListener(this, locId));
        // Added before setAdapter, which older platform versions require for list footers.
        if (isOwner) listView.addFooterView(addButton);
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.ptr_layout);
        refreshLayout.setOnRefreshListener(new LocationRefreshListener(this));

        JSONObject location = ((App)getActivity().getApplication()).getLocation(locId);
        // Row taps are wired for every role except viewer. They are also not wired when the
        // location is not found.
        if (location != null && !location.optString("role").equals("viewer")) {
            listView.setOnItemClickListener(new DeviceItemClickListener(this, locId));
        }

        // empty list: show the status view and request the devices
        if (adapter.isEmpty()) {
            // refreshDevices later fades this back with show set to false once the devices arrive.
            AppUtils.crossFade(listView, statusView, true/*show*/);
            ((LocationActivity)getActivity()).loadDevices();
        }

        return v;
    }

    /**
     * Rebuilds the adapter from LocationActivity.getDevices, then stops the refresh spinner, fades
     * out the status view and sets the empty warning.
     */
    public void refreshDevices() {
        if (adapter == null) return;
        adapter.clear();
        for (JSONObject d : ((LocationActivity)getActivity()).getDevices()) {
            // optionally skip monitors that have no ayla entry
            if (App.hideMonitors && "monitor".equals(d.optString("model"))) {
                if (!d.has("ayla")) continue;
            }
            adapter.add(d);
        }
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);  // stop spinning
        AppUtils.crossFade(listView, statusView, false/*show*/);
        // For example, with hideMonitors set, three devices that are all monitors without an ayla
        // entry leave the adapter empty, so the no-devices warning shows.
        noDevicesView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Request 4 is the add-device flow (DeviceAddClickListener); result 1 means a device was added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored.
        if (requestCode == 4 && resultCode == 1) {
            ((LocationActivity)getActivity()).loadDevices();
        }
    }

    /**
     * Static accessor for the id read from the intent in onCreate.
     */
    public static long getLocationId(DeviceListFragment fragment) {
        return fragment.locationId;
    }

    public static DeviceAdapter getAdapter(DeviceListFragment fragment) {
        return fragment.adapter;
    }

    /**
     * A non-static inner class, so it reads the fragment's location field and resolves getString
     * through the enclosing fragment.
     */
    class DeviceAdapter extends ArrayAdapter<JSONObject> {
        public LayoutInflater inflater;
        public DeviceListFragment fragment = DeviceListFragment.this;

        public DeviceAdapter(Context c) {
            // The superclass gets R.layout.devices and R.id.text, but getView is overridden and
            // inflates device_row itself.
            super(c, R.layout.devices, R.id.text, devices);
            inflater = LayoutInflater.from(getContext());
        }

        /**
         * Rows are recycled, so the icon and the battery/signal labels are shown again, and the
         * icon's listeners dropped, before each branch sets what its device has.
         */
        public View getView(final int position, View view, final ViewGroup parent) {
            final JSONObject device = getItem(position);
            // device_row is inflated only when no recycled view is offered.
            if (view == null) view = inflater.inflate(R.layout.device_row, parent, false);
            // A null item returns the view as it is, without binding.
            if (device != null) {
                // Falls back to 0 when the device has no numeric id. The id is handed to the
                // long-click listeners wired at the end.
                final long deviceId = device.optLong("id",0);
                TextView label = (TextView) view.findViewById(R.id.text);
                TextView detail = (TextView) view.findViewById(R.id.detail);
                ImageView devImg = (ImageView) view.findViewById(R.id.status_image);
                TextView batterylabel = (TextView) view.findViewById(R.id.battery);
                TextView wifilabel = (TextView) view.findViewById(R.id.signal);
                ImageButton capture = (ImageButton)view.findViewById(R.id.capture_request);
                detail.setVisibility(View.GONE);
                devImg.setVisibility(View.VISIBLE);
                batterylabel.setVisibility(View.VISIBLE);
                wifilabel.setVisibility(View.VISIBLE);
                devImg.setOnClickListener(null);
                devImg.setOnLongClickListener(null);
                if (label != null) label.setText(device.optString("label"));

                // Detector rows show the serial number, smoke level, CO level, errors and lost
                // state. They return before the listener wiring at the end of the method.
                if (device.optString("model").equals("detector")) {
                    capture.setVisibility(View.GONE);
                    devImg.setImageResource(R.drawable.ic_monitor);
                    detail.setVisibility(View.VISIBLE); detail.setText(device.optString("serial_number"));
                    final String msg = "detector: " + device;
                    // A missing smoke_level hides the label rather than showing a default.
                    if (device.has("smoke_level")) {
                        batterylabel.setText(getString(R.string.smoke_level, device.optInt("smoke_level")));
                    } else {
                        batterylabel.setVisibility(View.GONE);
                    }
                    if (device.has("co_level")) {
                        wifilabel.setText(getString(R.string.co_level, device.optInt("co_level")));
                    } else {
                        // The text is cleared so the error loop below can tell an empty label from
                        // one that holds the CO level.
                        wifilabel.setText(null);
                        wifilabel.setVisibility(View.GONE);
                    }
                    // add error lines
                    final String msg1 = "Detector: " + device;
                    if (device.has("errors")) {
                        JSONArray errors = device.optJSONArray("errors");
                        if (errors != null) {
                            // For example, errors x and y with no co_level give the label x then y
                            // on two lines, and the label becomes visible again.
                            for (int i = 0; i < errors.length(); i++) {
                                // Each error is appended on its own line under the CO level, or
                                // starts the label when there is no CO level.
                                if (wifilabel.length() > 0) wifilabel.append("\n");
                                wifilabel.append(errors.optString(i));
                                wifilabel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The lost state overrides the monitor icon and the serial number in detail.
                    if (device.has("lost") && device.optBoolean("lost", false)) {
                        devImg.setImageResource(R.drawable.ic_warning);
                        devImg.setVisibility(View.VISIBLE);
                        detail.setText(R.string.device_lost_connection);
                        detail.setVisibility(View.VISIBLE);
                    }
                    return view;
                } else if (device.optString("model").equals("hub")) {
                    devImg.setImageResource(R.drawable.ic_hub);
                    capture.setVisibility(View.GONE);
                    detail.setVisibility(View.VISIBLE); detail.setText(device.optString("serial_number"));
                    batterylabel.setVisibility(View.GONE);
                    wifilabel.setVisibility(View.GONE);
                    final String msg = "Hub: " + device;
                    if (device.has("lost") && device.optBoolean("lost", false)) {
                        devImg.setImageResource(R.drawable.ic_warning);
                        devImg.setVisibility(View.VISIBLE);
                        detail.setText(R.string.device_lost_connection);
                        detail.setVisibility(View.VISIBLE);
                    }
                    return view;
                }
                // Any other model with an ayla entry is drawn as a monitor. It uses product_name
                // and dsn instead of label and serial_number, and returns early.
                if (device.has("ayla")) {
                    capture.setVisibility(View.GONE);
                    label.setText(device.optString("product_name"));
                    devImg.setImageResource(R.drawable.ic_monitor);
                    detail.setVisibility(View.VISIBLE); detail.setText(device.optString("dsn"));
                    if (device.has("smoke_alarm")) {
                        // A value other than clear, alert or self_test sets no text, so the label
                        // keeps the text the row view already had.
                        switch (device.optString("smoke_alarm")) {
                            case "clear":
                                batterylabel.setText(R.string.monitor_smoke_clear);
                                break;
                            case "alert":
                                batterylabel.setText(R.string.monitor_smoke_alert);
                                break;
                            case "self_test":
                                batterylabel.setText(R.string.monitor_smoke_self_test);
                                break;
                        }
                    } else {
                        batterylabel.setVisibility(View.GONE);
                    }
                    if (device.has("co_alarm")) {
                        switch (device.optString("co_alarm")) {
                            case "clear":
                                wifilabel.setText(R.string.monitor_co_clear);
                                break;
                            case "alert":
                                wifilabel.setText(R.string.monitor_co_alert);
                                break;
                            case "self_test":
                                wifilabel.setText(R.string.monitor_co_self_test);
                                break;
                        }
                    } else {
                        wifilabel.setVisibility(View.GONE);
                    }
                    return view;
                } else {
                    // pir_armed picks the locked or unlocked padlock. Without it the icon is
                    // hidden, unless the lost check below shows the warning.
                    if (device.has("pir_armed")) {
                        devImg.setImageResource(device.optBoolean("pir_armed") ? R.drawable.ic_padlocked : R.drawable.ic_padunlocked);
                    } else {
                        devImg.setVisibility(View.GONE);
                    }
                    if (device.has("lost") && device.optBoolean("lost", false)) {
                        devImg.setImageResource(R.drawable.ic_warning);
                        devImg.setVisibility(View.VISIBLE);
                        detail.setText(R.string.device_lost_connection);
                        detail.setVisibility(View.VISIBLE);
                    }
                    if (device.has("battery")) {
                        // The battery value is read with optString, so a number is shown in its
                        // string form.
                        batterylabel.setText(getString(R.string.battery_with_value, device.optString("battery")));
                    } else {
                        batterylabel.setVisibility(View.GONE);
                    }
                    if (device.has("charging") && device.optBoolean("charging", false)) {
                        // The charging suffix is added even when the battery label is GONE.
                        batterylabel.append(" - "+getString(R.string.battery_charging));
                    }
                    if (device.has("signal")) {
                        wifilabel.setText(getString(R.string.signal_with_value, device.optString("signal")));
                    } else {
                        wifilabel.setVisibility(View.GONE);
                    }
                    // The low-signal suffix is appended even when the signal label was hidden
                    // above.
                    if (device.has("signal_low") && device.optBoolean("signal_low", false)) {
                        wifilabel.append(" - "+getString(R.string.wifi_low_signal));
                    }
                    // The fragment's location can be null after onCreate logged it missing; the
                    // capture button then shows, as for any role but viewer.
                    if (location != null && location.optString("role").equals("viewer")) {
                        capture.setVisibility(View.GONE);
                    } else {
                        capture.setVisibility(View.VISIBLE);
                    }
                }
                // New listener objects are set on every bind because the device and id they hold
                // change as rows are recycled.
                view.findViewById(R.id.capture_request).setOnClickListener(new LiveCaptureHintListener(this));
                view.findViewById(R.id.capture_request).setOnLongClickListener(new CaptureDeviceLongClickListener(this, deviceId));
                view.findViewById(R.id.status_image).setOnClickListener(new LongPressHintListener(this));
                // This listener receives the row's icon view along with the device and its id.
                view.findViewById(R.id.status_image).setOnLongClickListener(new ArmToggleLongClickListener(this, device, deviceId, devImg));
            }
            return view;
        }
    }
}
