/*
 * Covers one location, from its dashboard page through its tabs and settings fragment to the
 * actions in its notifications. Most tests sign Ann in as the owner of a new server location and
 * cache a copy. They open LocationActivity on its settings tab, change preferences or press
 * buttons, and wait for the server's stored object to change. Results meant for the dashboard go
 * through returnResult, and the geofence tests end by checking the fence the app registers. The
 * notification tests push messages into the messaging service and fire the actions' intents.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;

import app.ui.LocationSettingsFragment;

import com.velnedex.stub.ApiServer;
import com.velnedex.stub.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** One location (its tabs and settings) and the quick actions, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends Harness {

    @Test
    public void tappingADashboardPageOpensTheLocationWithItsDevicesAndMembers() throws Exception {
        // A second location gives the dashboard two pages; the device and the member go on Home
        // only.
        User ann = server.user(signIn("Ann", "ann@example.com"));
        long home = server.locations.create(ann, "Home").optLong("id");
        server.locations.create(ann, "Cabin");
        server.locations.add(home, "device", ApiServer.json("model", "camera", "name", "Porch"));
        server.locations.add(home, "member", ApiServer.json("id", 99, "name", "Bob", "role", "viewer"));

        CarouselDashboardActivity dashboard = next(launch());
        // Pages exist only once the dashboard has loaded both locations.
        waitFor(() -> dashboard.locations.size() == 2);
        // Page 0 is Home, as the id check below confirms; tapping its view opens the location.
        CarouselDashboardActivity.LocationPageFragment page = (CarouselDashboardActivity.LocationPageFragment)
                dashboard.pagerAdapter.instantiateItem(dashboard.pager, 0);
        page.getView().performClick();
        LocationActivity location = next(dashboard);

        assertEquals(home, location.getLocationId());
        assertEquals("Home", location.getSupportActionBar().getTitle());
        String tabs = screenText(location.tabs);
        assertTrue(tabs, tabs.contains(location.getString(R.string.tab_devices)) && tabs.contains(location.getString(R.string.tab_settings)));
        waitFor(() -> location.devices.size() == 1);
        assertEquals("Porch", location.devices.valueAt(0).optString("name"));
        // Members load on page 2, where Bob must appear; the server lists two members there.
        location.selectPage(2);
        waitFor(() -> location.members.size() == 2);
        waitFor(() -> screenText(location.pagerAdapter.getPage(2).getView()).contains("Bob"));
    }

    @Test
    public void ownerRenamesTheLocation() throws Exception {
        long home = ownLocation("Home");
        LocationActivity location = openSettings(home);
        LocationSettingsFragment settings = settings(location);
        // The delete button shows for an owner; the viewer test checks that it is gone for a
        // viewer.
        assertEquals(View.VISIBLE, location.findViewById(R.id.delete_location).getVisibility());

        ((EditTextPreference) settings.findPreference("loc_" + home + "_label")).setText("Lake house");
        // Renaming sets result code 1 at once, before the server save is waited for.
        assertEquals(1, shadowOf(location).getResultCode());
        waitFor(() -> "Lake house".equals(server.locations.get(home).optString("label")));
    }

    @Test
    public void ownerAddressAndViewerAlertSettingsReachTheServer() throws Exception {
        long home = ownLocation("Home");
        LocationSettingsFragment settings = settings(openSettings(home));
        // Location preference keys are loc_<id>_ followed by the field name.
        String key = "loc_" + home + "_";
        ((EditTextPreference) settings.findPreference(key + "street")).setText("1 Main St");
        ((CheckBoxPreference) settings.findPreference(key + "viewers_enabled")).setChecked(true);
        ((ListPreference) settings.findPreference(key + "viewers_delay")).setValue("120");
        JSONObject stored = server.locations.get(home);
        // Waits on the last setting sent, then checks the street and viewers_enabled as well.
        waitFor(() -> stored.optInt("viewers_delay") == 120);
        assertEquals("1 Main St", stored.optString("street"));
        assertTrue(stored.optBoolean("viewers_enabled"));
    }

    @Test
    public void ownerDeletesTheLocationAndTheDashboardDropsIt() throws Exception {
        long home = ownLocation("Home");
        // A second location, so the dashboard still has a page after Home is gone.
        server.locations.create(server.user(1), "Cabin");
        CarouselDashboardActivity dashboard = next(launch());
        waitFor(() -> dashboard.locations.size() == 2);
        ((CarouselDashboardActivity.LocationPageFragment) dashboard.pagerAdapter.instantiateItem(dashboard.pager, 0))
                .getView().performClick();
        // Opened from the dashboard page so the delete result can be handed back to it.
        LocationActivity location = onSettingsTab(next(dashboard));

        location.findViewById(R.id.delete_location).performClick();
        confirm();
        // Confirming the delete finishes with result code 1 and removes the location from the
        // server.
        waitFor(location::isFinishing);
        assertEquals(1, shadowOf(location).getResultCode());
        assertNull(server.locations.get(home));
        // The result goes to the dashboard's own request, which makes it drop Home from its pages.
        returnResult(dashboard, location);
        waitFor(() -> dashboard.locations.size() == 1);
        assertEquals("Cabin", dashboard.locations.get(0).optString("label"));
        // Home's timeline refreshed it on the way; only the full list says what stays cached.
        assertFalse(app().getLocationIds().contains(home));
    }

    @Test
    public void aViewerLeavesButTheLastOwnerCannot() throws Exception {
        // Bob is a real server user so that he can sign in later as the viewer.
        long bob = server.addUser("Bob", "bob@example.com", "password1", true);
        long home = ownLocation("Home");
        server.locations.add(home, "member", ApiServer.json("id", bob, "name", "Bob", "role", "viewer"));

        // The last owner is told why not and stays.
        LocationActivity location = openSettings(home);
        // Ann tries to leave while Bob is only a viewer, so she is the last owner.
        location.findViewById(R.id.leave_location).performClick();
        confirm();
        // Waits for the showing dialog to carry the last-owner message; the location then stays
        // open and both members remain.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && DashboardTest.dialogMessage().equals(location.getString(R.string.last_owner_cannot_leave)));
        assertFalse(location.isFinishing());
        assertEquals(2, server.locations.list(home, "member").size());

        signIn("Bob", "bob@example.com");
        // Bob's cached copy of Home carries role viewer, under which delete is hidden.
        app().addLocation(new JSONObject(server.locations.get(home).toString()).put("role", "viewer"));
        LocationActivity viewer = openSettings(home);
        assertEquals(View.GONE, viewer.findViewById(R.id.delete_location).getVisibility());
        viewer.findViewById(R.id.leave_location).performClick();
        confirm();
        waitFor(viewer::isFinishing);
        // A viewer's leave finishes with RESULT_FIRST_USER and removes Bob from the server's
        // members.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(viewer).getResultCode());
        assertNull(server.locations.item(home, "member", bob));
    }

    @Test
    public void aFencePointSetAtTheShownSizeSendsTheSizeAndAutomaticArming() throws Exception {
        long home = ownLocation("Home");
        // Built through a controller so the activity can be paused while the picker is up and
        // resumed afterwards, as the system would do.
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class,
                new Intent(app(), LocationActivity.class).putExtra("locId", home)).setup();
        LocationActivity location = onSettingsTab(controller.get());
        // The fence point row is the second preference in the group that holds arm_type; its click
        // listener is called directly.
        Preference fence = settings(location).findPreference("loc_" + home + "_arm_type").getParent().getPreference(1);
        fence.getOnPreferenceClickListener().onPreferenceClick(fence);
        controller.pause();
        GeofenceLocationSettingsActivity picker = next(location);
        type(picker, R.id.latitude, "52.0");
        type(picker, R.id.longitude, "5.0");
        picker.findViewById(R.id.set_location).performClick();
        waitFor(() -> app().getLocation(home).has("longitude"));
        // Setting the point also sends the size shown, '1'.
        assertEquals("1", server.locations.get(home).optString("geo_size"));
        picker.finish();
        returnResult(location, picker);
        controller.resume();
        // After the picker's result comes back and the activity resumes, arm_type geo reaches the
        // server.
        waitFor(() -> "geo".equals(server.locations.get(home).optString("arm_type")));
        // A fresh dashboard load registers the location's fence, and the fence's request id is the
        // location id.
        CarouselDashboardActivity dashboard = next(launch());
        waitFor(() -> dashboard.locations.size() == 1 && dashboard.progressView.getVisibility() == View.GONE);
        assertEquals(String.valueOf(home), app().getGeofencing().geofences.get(0).getRequestId());
    }

    @Test
    public void automaticArmingReachesTheServerAndItsFenceIsRegistered() throws Exception {
        User ann = server.user(signIn("Ann", "ann@example.com"));
        // The server location already has a point and size '2', so choosing geo below only changes
        // arm_type.
        long home = server.locations.create(ann, "Home").put("latitude", 52.0).put("longitude", 5.0).put("geo_size", "2").getLong("id");
        CarouselDashboardActivity dashboard = next(launch());
        waitFor(() -> dashboard.locations.size() == 1);
        ((ListPreference) settings(openSettings(home)).findPreference("loc_" + home + "_arm_type")).setValue("geo");
        waitFor(() -> "geo".equals(server.locations.get(home).optString("arm_type")));

        // Reloading the dashboard caches arm_type geo and registers the fence.
        dashboard.loadLocations();
        waitFor(() -> "geo".equals(app().getLocation(home).optString("arm_type")));
        assertEquals(String.valueOf(home), app().getGeofencing().geofences.get(0).getRequestId());
    }

    @Test
    public void geofencedLocationWarnsOfBatteryOptimisation() throws Exception {
        long home = ownLocation("Home");
        // A cached copy with arm_type geo and a latitude, under which the warning shows.
        app().addLocation(new JSONObject(app().getLocation(home).toString()).put("arm_type", "geo").put("latitude", 1.5));
        LocationActivity location = openSettings(home);
        View warning = location.findViewById(R.id.battery_optimisation_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        // The warning opens the system's battery optimisation settings.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(location).getNextStartedActivity().getAction());
    }

    @Test
    public void aLocationsNotificationDisarmsItOrSnoozesItForTheChosenDuration() throws Exception {
        long home = ownLocation("Home");
        // The test reads and sets pir_armed on the object that the server's add call returned.
        JSONObject camera = server.locations.add(home, "device", ApiServer.json("model", "camera", "pir_armed", true));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // A motion notification's first action disarms. Its intent starts an activity that
        // finishes at once, the camera's pir_armed goes off and the notification is cleared.
        push("motion", "Motion at Home", home).actions[0].actionIntent.send();
        Activity disarm = start(shadowOf(app()).getNextStartedActivity());
        assertTrue(disarm.isFinishing());
        waitFor(() -> !camera.optBoolean("pir_armed"));
        assertEquals(0, shadowOf(manager).size());

        // The owner picks a snooze duration in the location's settings.
        LocationActivity location = openSettings(home);
        ListPreference duration = (ListPreference) settings(location).findPreference("loc_" + home + "_snooze_duration");
        // Snooze duration starts at one hour; the value 900 is then shown as 15 minutes.
        assertEquals("Snooze for 1 hour", duration.getSummary().toString());
        duration.setValue("900");
        assertEquals("Snooze for 15 minutes", duration.getSummary().toString());

        camera.put("pir_armed", true);
        // The second action snoozes for the chosen 900 s, so snooze_until, in seconds, must land
        // between 850 and 900 s after now.
        push("motion", "Motion again", home).actions[1].actionIntent.send();
        start(shadowOf(app()).getNextStartedActivity());
        waitFor(() -> server.locations.get(home).has("snooze_until"));
        long left = server.locations.get(home).optLong("snooze_until") - System.currentTimeMillis() / 1000;
        assertTrue("snoozed for " + left, left > 850 && left <= 900);
        assertFalse(camera.optBoolean("pir_armed"));
        assertEquals(0, shadowOf(manager).size());

        // Never snoozing leaves the disarm action alone.
        ((ListPreference) settings(location).findPreference("loc_" + home + "_snooze_option")).setValue("never");
        // With snooze_option set to never, the notification carries just the one disarm action.
        assertEquals(1, push("motion", "Motion once more", home).actions.length);
    }

    /** Signs Ann in as the owner of a new location, cached as the dashboard caches it. */
    private long ownLocation(String label) throws Exception {
        User ann = server.user(signIn("Ann", "ann@example.com"));
        long id = server.locations.create(ann, label).optLong("id");
        // The cached copy gets role owner; the viewer test shows that the role decides whether
        // delete is shown.
        app().addLocation(new JSONObject(server.locations.get(id).toString()).put("role", "owner"));
        return id;
    }

    /** Opens the location, as a dashboard page does, on its settings tab. */
    private LocationActivity openSettings(long locId) throws Exception {
        return onSettingsTab(start(new Intent(app(), LocationActivity.class).putExtra("locId", locId)));
    }

    private LocationActivity onSettingsTab(LocationActivity location) throws Exception {
        // Page 3 is the settings tab, and the wait lasts until its fragment and view exist.
        location.selectPage(3);
        waitFor(() -> location.pagerAdapter.getPage(3) != null && location.pagerAdapter.getPage(3).getView() != null);
        return location;
    }

    private static LocationSettingsFragment settings(LocationActivity location) {
        // Valid only after onSettingsTab has created page 3.
        return (LocationSettingsFragment) location.pagerAdapter.getPage(3);
    }

    private static void confirm() {
        // Presses the positive button of the newest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
