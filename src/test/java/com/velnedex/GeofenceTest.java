/*
 * Drives the app's geofencing from outside it. Each test caches a geo-armed location for a
 * signed-in owner, then feeds it position fixes, a Wi-Fi scan or system broadcasts. It then checks
 * the presence the server records, the notifications shown and the fences the app registers. Small
 * helpers build the location, the fixes and the readouts, and waitFor runs the main looper until
 * replies from other threads land. The last test drives the fence settings screen and follows the
 * point and size to the server, the cache and the prefs.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import app.geofence.LocationUpdater;
import app.ui.ApiClient;

import com.velnedex.geofence.Geofencing;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Geofencing: home/away from a fix or a Wi-Fi scan, the receivers, and the fence settings. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends Harness {
    /**
     * Fence centre for every geo location here. One degree of latitude spans about 111 km, so an
     * offset of 0.0005 is roughly 55 m north and 0.01 is roughly 1.1 km.
     */
    static final double LAT = 52.0;
    static final double LON = 5.0;

    /** A signed-in owner's location armed by geofence (150 m round LAT, LON), in the app's cache. */
    private long geoLocation() throws Exception {
        // Signing in first gives the server location an owner and gives the app a session for the
        // posts the tests cause.
        long user = signIn("Ann", "ann@example.com");
        JSONObject location = server.locations.create(server.user(user), "Home");
        // arm_type geo with a point and a geo_size makes this a fenced location; the settings test
        // expects size '1' to be shown as a 150 m radius.
        location.put("arm_type", "geo").put("latitude", LAT).put("longitude", LON).put("geo_size", "1");
        // The cache gets a copy parsed from the server object's text, so later edits to one are
        // not seen in the other.
        app().addLocation(new JSONObject(location.toString()));
        return location.getLong("id");
    }

    private static Location fix(double lat, double lon, float accuracy) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        return fix;
    }

    /**
     * The presence the server holds for the first member listed at the location.
     */
    private String presence(long loc) {
        return server.locations.list(loc, "member").get(0).optString("presence");
    }

    /**
     * Gathers the body text of every notification the shadowed NotificationManager holds; a
     * notification without text gives "null" through String.valueOf.
     */
    private List<String> notifications() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    @Test
    public void aFixAtTheLocationPostsHomeAndOneFarAwayPostsAway() throws Exception {
        long loc = geoLocation();
        LocationUpdater updater = new LocationUpdater(app());
        // Two fixes about 55 m from the centre, the first with 80 m accuracy and the second with
        // 20 m. The wait below looks only after both, so it doesn't show which fix decided the
        // state.
        updater.onLocationChanged(fix(LAT + 0.0005, LON, 80f));
        updater.onLocationChanged(fix(LAT + 0.0005, LON, 20f));
        // isAtLocation is a Boolean that is null until a state is known, so this waits for any
        // decision and the assert then checks that it is home.
        waitFor(() -> app().isAtLocation(loc) != null);
        assertTrue(app().isAtLocation(loc));
        assertEquals("home", presence(loc));
        assertEquals(List.of("You arrived at Home"), notifications());

        Geofencing geo = app().getLocationHandler();
        // Lets the home report's request finish before the away fix, so the two reports run one
        // after the other.
        waitFor(() -> !geo.requestPending);
        // 0.01 degree north, about 1.1 km out, well past the fence.
        updater.onLocationChanged(fix(LAT + 0.01, LON, 20f));
        waitFor(() -> !app().isAtLocation(loc));
        assertEquals("away", presence(loc));
        // Leaving also arms the location on the server, and the second notification says so.
        assertTrue(server.locations.get(loc).optBoolean("geo_armed"));
        assertEquals("You left Home and it was armed", notifications().get(1));
    }

    @Test
    public void notificationsFollowThePrefs() throws Exception {
        long loc = geoLocation();
        // With the local geo notify pref set to arm_only, arriving shows nothing, and only the
        // leave-and-arm notification appears.
        app().getPrefs().edit().putString("profile_notify_local_geo", "arm_only").apply();
        Geofencing geo = app().getGeofencing();
        // checkGeofences is called directly here, without going through LocationUpdater.
        geo.checkGeofences(fix(LAT, LON, 10f));
        waitFor(() -> app().isAtLocation(loc) != null);
        assertTrue(notifications().isEmpty());

        waitFor(() -> !geo.requestPending);
        geo.checkGeofences(fix(LAT + 0.01, LON, 10f));
        waitFor(() -> !app().isAtLocation(loc));
        assertEquals(List.of("You left Home and it was armed"), notifications());
    }

    @Test
    public void aPostThatCannotReachTheServerIsRetriedAfterABackoff() throws Exception {
        long loc = geoLocation();
        // With the server stopped the home report can't be delivered. The test expects the backoff
        // field to reach 11 and the state to stay unknown.
        server.stop();
        Geofencing geo = app().getGeofencing();
        geo.checkGeofences(fix(LAT, LON, 10f));
        waitFor(() -> geo.reportBackoff == 11);
        assertNull(app().isAtLocation(loc));

        server.start();
        // ApiClient is pointed at the restarted server before the retry runs.
        ApiClient.baseUrl = server.baseUrl();
        // Advances the main looper's clock 11 seconds so a retry scheduled on it can run; after
        // the report succeeds the backoff field reads 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> app().isAtLocation(loc) != null);
        assertEquals("home", presence(loc));
        assertEquals(8, geo.reportBackoff);
    }

    @Test
    public void aScanWithTheLocationsWifiPostsHomeWhileTheFixIsOutside() throws Exception {
        // The first location has no saved network, so the scan can't match it and goes on past it.
        app().setLastState(geoLocation(), false);
        JSONObject home = server.locations.create(server.userByEmail("ann@example.com"), "Home 2");
        home.put("arm_type", "geo").put("latitude", LAT).put("longitude", LON).put("geo_size", "1");
        app().addLocation(new JSONObject(home.toString()));
        long loc = home.getLong("id");
        // This location's saved network is kept in prefs under loc_<id>_ssid and loc_<id>_bssid,
        // and the scan result below matches both.
        app().getPrefs().edit().putString("loc_" + loc + "_ssid", "HomeNet")
                .putString("loc_" + loc + "_bssid", "00:11:22:33:44:55").apply();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app().setLastState(loc, false);
        // The last fix is about 1.1 km out, so only the Wi-Fi match can report home.
        app().getGeofencing().lastLocation = fix(LAT + 0.01, LON, 10f);
        ScanResult result = new ScanResult();
        result.SSID = "HomeNet";
        result.BSSID = "00:11:22:33:44:55";
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(result));

        // The scan-results broadcast reaches the app's receiver, and the shadow WifiManager hands
        // out the one result set above.
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(() -> app().isAtLocation(loc));
        assertEquals("home", presence(loc));
    }

    @Test
    public void bootAndProviderChangesRegisterTheFencesUpToPlayServices() throws Exception {
        long loc = geoLocation();
        // Boot completed leaves one fence for the one geo location, and its request id is the
        // location id as text.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Geofencing geo = app().getGeofencing();
        assertEquals(1, geo.geofences.size());
        assertEquals(String.valueOf(loc), geo.geofences.get(0).getRequestId());

        // Emptying the list shows that the provider-change broadcast registers the fence again.
        geo.geofences.clear();
        app().sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, geo.geofences.size());
    }

    @Test
    public void fenceSettingsSavePointAndSizeToTheLocationAndPrefs() throws Exception {
        long loc = geoLocation();
        JSONObject cached = app().getLocation(loc);
        // Dropping the point from the cache and passing NaN extras opens the screen with no point
        // set.
        cached.remove("latitude");
        cached.remove("longitude");
        app().addLocation(cached);
        GeofenceLocationSettingsActivity settings = start(new Intent(app(), GeofenceLocationSettingsActivity.class)
                .putExtra("locId", loc).putExtra("lat", Double.NaN).putExtra("long", Double.NaN)
                .putExtra("geo_size", "1"));
        // Text that isn't a number is refused with the invalid-point toast, and nothing is saved.
        type(settings, R.id.latitude, "not a number");
        settings.findViewById(R.id.set_location).performClick();
        assertEquals(settings.getString(R.string.geofence_invalid_point), ShadowToast.getTextOfLatestToast());

        type(settings, R.id.latitude, "51.5");
        type(settings, R.id.longitude, "4.25");
        settings.findViewById(R.id.set_location).performClick();
        // The new point reaches the server, the cached location and the prefs, where the latitude
        // is kept as the text "51.5".
        waitFor(() -> app().getLocation(loc).has("latitude"));
        assertEquals(51.5, server.locations.get(loc).optDouble("latitude"), 0);
        assertEquals(4.25, app().getLocation(loc).optDouble("longitude"), 0);
        assertEquals("51.5", app().getPrefs().getString("loc_" + loc + "_latitude", null));
        TextView map = (TextView) settings.findViewById(R.id.geofence_map);
        // The map label shows the point to five decimals, followed by the radius for size '1'.
        assertEquals("51.50000, 4.25000\nRadius 150 m", map.getText().toString());

        ((Spinner) settings.findViewById(R.id.geofence_size)).setSelection(2);
        // Choosing spinner position 2 and idling the looper saves size '3' on the server, in the
        // cache and in the prefs; the label then ends with a 1000 m radius.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "3".equals(server.locations.get(loc).optString("geo_size")));
        assertEquals("3", app().getLocation(loc).optString("geo_size"));
        assertEquals("3", app().getPrefs().getString("loc_" + loc + "_geo_size", null));
        assertTrue(map.getText().toString().endsWith("Radius 1000 m"));
    }
}
