/*
 * Drives the location screen's devices tab and the detail screens for each device type through the
 * app's own UI under Robolectric. Devices are seeded in the API stub, and results are checked in
 * the stub's stored records. Each test first signs in and creates a location whose id is kept in
 * locId; all seeding and later checks read that field, so it must be set before them. openLocation
 * taps the location on the dashboard, devicesTab switches to page 1 and waits for its list, and
 * openDetail clicks a row to reach the started detail activity. pref, find and click locate and
 * trigger preferences by title on a detail fragment.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.velnedex.stub.ApiServer;
import com.velnedex.stub.Devices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The devices tab and the device screens, from the launcher, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends Harness {
    /**
     * Id of the location that every Devices and server.locations call here targets. It is set by
     * signInWithLocation, or by the owner setup in the viewer test, and stays 0 until one of them
     * runs.
     */
    long locId;

    @Test
    public void devicesTabListsDevicesWithStatus() throws Exception {
        signInWithLocation();
        Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera", "pir_armed", true));
        Devices.addDevice(server, locId, ApiServer.json("label", "Hall hub", "model", "hub", "serial_number", "H-1"));
        // rows joins the text of every non-footer row, so the camera's label and the hub's serial
        // number must both appear somewhere in the list.
        ListView list = devicesTab(openLocation());
        String text = rows(list);
        assertTrue(text, text.contains("Porch"));
        assertTrue(text, text.contains("H-1"));
    }


    @Test
    public void recycledRowsShowOnlyTheirOwnDevicesStatus() throws Exception {
        signInWithLocation();
        Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera", "pir_armed", false,
                "battery", "80", "signal", "-50"));
        Devices.addDevice(server, locId, ApiServer.json("label", "Hall hub", "model", "hub", "serial_number", "H-1"));
        Devices.addDevice(server, locId, ApiServer.json("label", "Shed", "model", "camera"));
        Devices.addDevice(server, locId, ApiServer.json("label", "Smoke", "model", "detector", "smoke_level", 1,
                "errors", new org.json.JSONArray().put("Sensor fault")));
        ListView list = devicesTab(openLocation());
        // Row 0, the first camera, is built fresh and then passed as convertView for rows 1 to 3,
        // so the adapter rebinds the same view each time. Positions follow seeding order: 0 first
        // camera, 1 hub, 2 second camera, 3 detector.
        View row = list.getAdapter().getView(0, null, list);
        // The hub takes the armable camera's row: no battery or signal, and a long press arms nothing.
        assertEquals("Hall hub\nH-1\n", screenText(list.getAdapter().getView(1, row, list)));
        // performLongClick returns false when no long-click handler consumed the press, so the
        // first camera's arm action must not survive on the rebound row.
        assertFalse(row.findViewById(R.id.status_image).performLongClick());
        // The detector after the camera without arm flag, battery or signal: its icon, level and error show.
        list.getAdapter().getView(2, row, list);
        // A battery or signal line left over from the first camera, or a missing error line, would
        // make this text differ.
        assertEquals("Smoke\nSmoke level: 1\nSensor fault\n", screenText(list.getAdapter().getView(3, row, list)));
        // The detector's status icon is expected visible on the reused row, after the hub and
        // second-camera bindings.
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_image).getVisibility());
    }

    /** The devices tab and its menu, for a location the app has not cached yet. */
    @Test
    public void locationOpenedFromAPushBeforeItIsCachedListsItsDevices() throws Exception {
        signInWithLocation();
        Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera"));
        // push builds the notification for a motion message on this location. The last of its
        // content PendingIntent's saved intents is started directly, so the location screen opens
        // without first being opened from the dashboard.
        android.content.Intent[] opens = shadowOf(push("motion", "Motion at Home", locId).contentIntent).getSavedIntents();
        LocationActivity location = start(opens[opens.length - 1]);
        ListView list = devicesTab(location);
        assertTrue(rows(list), rows(list).contains("Porch"));
    }

    @Test
    public void longPressesCaptureFromACameraAndArmIt() throws Exception {
        signInWithLocation();
        JSONObject camera = Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera", "pir_armed", false));
        LocationActivity location = openLocation();
        ListView list = devicesTab(location);
        // The row is built without a convertView, and its capture and status views are
        // long-pressed directly rather than through the list.
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.capture_request).performLongClick();
        // The capture request completes in the background, so the test waits until the stub holds
        // an event for this location before reading the first one.
        waitFor(() -> !server.locations.list(locId, "event").isEmpty());
        JSONObject event = server.locations.list(locId, "event").get(0);
        assertEquals("capture", event.optString("event_type"));
        // The event must name this camera, by the id in the record Devices.addDevice returned.
        assertEquals(camera.optLong("id"), event.optLong("device_id"));

        row.findViewById(R.id.status_image).performLongClick();
        // Polls the record returned by addDevice, expecting the stub to set pir_armed on it in
        // place after the long press.
        waitFor(() -> camera.optBoolean("pir_armed"));
    }

    @Test
    public void rowsOpenTheDetailOfTheirTypeAndTheFooterStartsAdding() throws Exception {
        signInWithLocation();
        Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera"));
        Devices.addDevice(server, locId, ApiServer.json("label", "Hall hub", "model", "hub", "serial_number", "H-1"));
        Devices.addDevice(server, locId, ApiServer.json("label", "Smoke", "model", "detector"));
        LocationActivity location = openLocation();
        ListView list = devicesTab(location);
        // Expected screens follow seeding order: camera at row 0, hub at row 1, detector at row 2.
        String[] expected = {"DeviceDetailActivity", "HubDeviceDetailActivity", "DetectorDeviceDetailActivity"};
        for (int i = 0; i < expected.length; i++) {
            // The position doubles as the row id. Each click must start one activity, read back
            // with getNextStartedActivity before the next click.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals("com.velnedex." + expected[i],
                    shadowOf(location).getNextStartedActivity().getComponent().getClassName());
        }
        // The footer is the adapter's last item, after the three device rows.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.add_device_button).performClick();
        assertEquals(SoftApDeviceAddActivity.class.getName(),
                shadowOf(location).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraDetailCapturesShowsDiagnosticsAndRemovesTheCamera() throws Exception {
        signInWithLocation();
        Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera", "pir_armed", true));
        DeviceDetailActivity detail = openDetail(0);
        // click invokes the preference's listener directly, so the capture request goes out
        // without a preference list row being laid out.
        click(pref(detail, detail.getString(R.string.request_capture_now)));
        waitFor(() -> !server.locations.list(locId, "event").isEmpty());
        // The diagnostics entry is opened by starting the intent stored on its preference.
        Activity diagnostics = start(pref(detail, detail.getString(R.string.device_diagnostics)).getIntent());
        // Expected values: one capture from the request above, zero commands, and armed true from
        // the seeded pir_armed.
        waitFor(() -> screenText(diagnostics.getWindow().getDecorView()).contains("Captures\n1\nCommands\n0\nArmed\ntrue"));

        // Removal asks for confirmation first. Pressing the latest dialog's positive button
        // confirms it, after which the location's device list on the stub should become empty.
        click(pref(detail, detail.getString(R.string.remove_device_from_location)));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.locations.list(locId, "device").isEmpty());
    }

    @Test
    public void hubDetailJoinsIdentifiesAndRemovesTheHub() throws Exception {
        signInWithLocation();
        JSONObject hub = Devices.addDevice(server, locId, ApiServer.json("label", "Hall hub", "model", "hub", "serial_number", "H-1"));
        HubDeviceDetailActivity detail = openDetail(0);
        // Hub preferences are found by their literal titles. Each click is expected to reach the
        // stub, which records join_mode and last_command on the hub's record.
        click(pref(detail, "Alarm network join mode"));
        waitFor(() -> hub.optBoolean("join_mode"));
        click(pref(detail, "Identify"));
        waitFor(() -> "identify".equals(hub.optString("last_command")));
        click(pref(detail, detail.getString(R.string.remove_device_from_location)));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The device list is read only after the screen finishes, once the confirmed removal has
        // gone through.
        waitFor(detail::isFinishing);
        assertTrue(server.locations.list(locId, "device").isEmpty());
    }

    @Test
    public void detectorHushesItselfOrLocatesThroughItsHubWhenTooMuchSmoke() throws Exception {
        signInWithLocation();
        // The hub is seeded first so that its id can be written, as a string, as the second
        // detector's parent.
        JSONObject hub = Devices.addDevice(server, locId, ApiServer.json("label", "Hub", "model", "hub", "serial_number", "H-1"));
        JSONObject quiet = Devices.addDevice(server, locId, ApiServer.json("label", "Hall", "model", "detector"));
        Devices.addDevice(server, locId, ApiServer.json("label", "Kitchen", "model", "detector",
                "parent", String.valueOf(hub.optLong("id")), "too_much_smoke", true));
        // Positions are 0 hub, 1 quiet detector and 2 smoky detector. For the quiet one, the
        // header button hushes the detector itself.
        DetectorDeviceDetailActivity detail = openDetail(1);
        headerButton(detail).performClick();
        waitFor(() -> quiet.optBoolean("hushed"));

        DetectorDeviceDetailActivity smoky = openDetail(2);
        // With too_much_smoke set, the same button reads Locate, and pressing it sends a locate
        // command to the parent hub instead.
        assertEquals("Locate", headerButton(smoky).getText().toString());
        headerButton(smoky).performClick();
        waitFor(() -> "locate".equals(hub.optString("last_command")));
    }

    @Test
    public void monitorRunsItsTestModeAndIsRemoved() throws Exception {
        signInWithLocation();
        // The monitor is seeded by serial and type through addMonitor. The assertions expect it
        // listed by serial and stored under kiddedevice.
        Devices.addMonitor(server, locId, "DSN-9", "Smoke alarm");
        LocationActivity location = openLocation();
        ListView list = devicesTab(location);
        assertTrue(rows(list), rows(list).contains("DSN-9"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The monitor is the only device, so clicking row 0 starts its detail screen.
        MonitorDeviceDetailActivity detail = next(location);

        click(pref(detail, detail.getString(R.string.monitor_test_mode)));
        Activity test = next(detail);
        waitFor(() -> screenText(test.getWindow().getDecorView()).contains(test.getString(R.string.monitor_test_running)));
        // Entering test mode is expected to write self_test as the smoke_alarm value of the first
        // monitor record.
        assertEquals("self_test", server.locations.list(locId, "kiddedevice").get(0).optString("smoke_alarm"));

        click(pref(detail, detail.getString(R.string.remove_device_from_location)));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.locations.list(locId, "kiddedevice").isEmpty());
    }

    /**
     * Reads the hushButton field of the detector fragment held in android.R.id.content by the
     * support fragment manager. The activity passed in must be a DetectorDeviceDetailActivity, or
     * the casts fail.
     */
    static android.widget.Button headerButton(Activity detail) {
        return ((DetectorDeviceDetailActivity.DeviceDetailFragment) ((android.support.v4.app.FragmentActivity) detail)
                .getSupportFragmentManager().findFragmentById(android.R.id.content)).hushButton;
    }

    @Test
    public void cameraSettingsAndLabelGoToTheDeviceAndSirenAndPetModeExcludeEachOther() throws Exception {
        signInWithLocation();
        JSONObject camera = Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera"));
        DeviceDetailActivity detail = openDetail(0);
        // Preference keys are scoped per device: dev_, the camera id and an underscore. For
        // example, id 7 gives dev_7_enable_siren.
        String key = "dev_" + camera.optLong("id") + "_";
        CheckBoxPreference siren = (CheckBoxPreference) pref(detail, detail.getString(R.string.siren));
        CheckBoxPreference petMode = (CheckBoxPreference) pref(detail, detail.getString(R.string.pet_mode));
        Preference threshold = pref(detail, detail.getString(R.string.pet_mode_threshold));
        assertEquals(key + "enable_siren", siren.getKey());

        // Checking pet mode is expected to reach the stub's record, to disable the siren, which
        // cannot be on together with it, and to leave the threshold enabled.
        petMode.setChecked(true);
        waitFor(() -> camera.optBoolean("pet_mode"));
        assertFalse(siren.isEnabled());
        assertTrue(threshold.isEnabled());

        // Turning the siren on in turn disables pet mode and its threshold, while pet mode stays
        // checked.
        siren.setChecked(true);
        waitFor(() -> camera.optBoolean("enable_siren"));
        assertFalse(petMode.isEnabled());
        assertFalse(threshold.isEnabled());

        // Siren off again: pet mode is still on, so its threshold can be set again.
        siren.setChecked(false);
        // has guards against optBoolean returning false for an absent key, so the wait checks that
        // a false value was actually stored.
        waitFor(() -> camera.has("enable_siren") && !camera.optBoolean("enable_siren"));
        assertTrue(petMode.isEnabled());
        assertTrue(threshold.isEnabled());

        ((android.preference.EditTextPreference) pref(detail, detail.getString(R.string.device_name))).setText("Front door");
        waitFor(() -> "Front door".equals(camera.optString("label")));
        // Saving a new name is expected to finish the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void choiceScreenLeadsToTheSetupAndHandsItsResultBack() throws Exception {
        signInWithLocation();
        LocationActivity location = openLocation();
        // The static flag sends the add-device menu item to the choice screen. The finally block
        // resets it, since a static value outlives this test.
        App.showDeviceAddChoice = true;
        try {
            shadowOf(location).clickMenuItem(R.id.action_add_device);
        } finally {
            App.showDeviceAddChoice = false;
        }
        Activity choice = next(location);
        choice.findViewById(R.id.add_device_button).performClick();
        android.content.Intent setup = shadowOf(choice).getNextStartedActivity();
        assertEquals(SoftApDeviceAddActivity.class.getName(), setup.getComponent().getClassName());
        // Reading locId with 0 as the fallback shows whether the setup screen received this
        // location's id.
        assertEquals(locId, setup.getLongExtra("locId", 0));
        // Handing result code 1 back to the choice screen is expected to finish it with that same
        // code.
        shadowOf(choice).receiveResult(setup, 1, null);
        assertTrue(choice.isFinishing());
        assertEquals(1, shadowOf(choice).getResultCode());
    }

    @Test
    public void viewerSeesDevicesWithoutCaptureAddOrDetail() throws Exception {
        // A second user owns the location and the signed-in user joins as a viewer, so
        // signInWithLocation is not used here.
        long owner = server.addUser("Bob", "bob@example.com", "password1", true);
        locId = server.locations.create(server.user(owner), "Home").optLong("id");
        long ann = signIn("Ann", "ann@example.com");
        server.locations.add(locId, "member", ApiServer.json("id", ann, "name", "Ann", "role", "viewer"));
        Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera"));
        ListView list = devicesTab(openLocation());
        // For a viewer, the list is expected to have no add footer, no item click listener for
        // opening details, and no visible capture view on its rows.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(null, list.getOnItemClickListener());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.capture_request).getVisibility());
    }

    /** Opens the devices tab and the detail screen of the row at this position. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T openDetail(int position) throws Exception {
        LocationActivity location = openLocation();
        ListView list = devicesTab(location);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The cast is unchecked: the type the caller assigns to must match the activity the row
        // starts, or a ClassCastException is raised at the call site.
        return (T) next(location);
    }

    /** The preference with this title on the screen's preference fragment. */
    static Preference pref(Activity activity, String title) {
        // The screen's preferences must be on a PreferenceFragment placed in android.R.id.content;
        // any other fragment there fails the cast.
        PreferenceFragment fragment = (PreferenceFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        return find(fragment.getPreferenceScreen(), title);
    }

    /**
     * Depth-first search by title through nested groups, returning the first match or null. A
     * group that contains the match is searched twice, once to test for it and once to return it.
     */
    static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // contentEquals compares characters against the CharSequence title. Untitled
            // preferences are skipped.
            if (p.getTitle() != null && title.contentEquals(p.getTitle())) {
                return p;
            }
            if (p instanceof PreferenceGroup && find((PreferenceGroup) p, title) != null) {
                return find((PreferenceGroup) p, title);
            }
        }
        return null;
    }

    /** Clicks a preference as its list row does. */
    static void click(Preference p) {
        // Only the click listener is called, so a preference without one raises a
        // NullPointerException here.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    void signInWithLocation() throws Exception {
        long user = signIn("Ann", "ann@example.com");
        locId = server.locations.create(server.user(user), "Home").optLong("id");
    }

    LocationActivity openLocation() throws Exception {
        return openLocation(this);
    }

    /** Opens "Home" from the dashboard, as the signed-in user does. */
    static LocationActivity openLocation(Harness h) throws Exception {
        Activity dashboard = h.next(h.launch());
        View[] page = {null};
        // The lambda writes the found view into a one-element array because a captured local
        // cannot be reassigned. The wait ends once a TextView reading Home is on screen.
        h.waitFor(() -> (page[0] = find(dashboard.getWindow().getDecorView(), "Home")) != null);
        View v = page[0];
        // The label itself may not be clickable, so the loop climbs to the nearest ancestor that
        // has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return h.next(dashboard);
    }

    ListView devicesTab(LocationActivity location) throws Exception {
        // Page 1 of the pager holds the device list. The wait needs both the fragment's ListView
        // and at least one loaded device, so a location with no devices never satisfies it.
        location.selectPage(1);
        app.ui.DeviceListFragment tab = (app.ui.DeviceListFragment) LocationActivity.getPagerAdapter(location).getPage(1);
        waitFor(() -> tab.listView != null && !tab.devices.isEmpty());
        return tab.listView;
    }

    /** The text of each device row, one block per row. */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        // Footer views come after the device rows in the adapter, so subtracting their count
        // leaves only the devices. Each row is built without a convertView and followed by a --
        // line.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            text.append(screenText(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return text.toString();
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals the given
     * string; returns null if there is none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
