/*
 * Runs the add-device flow for cameras and hubs. findAccessPoint signs in, opens a location, picks
 * add device, feeds one scan result to Robolectric's Wi-Fi shadow and connects the phone to that
 * access point. giveNetwork then picks the home network and types its passphrase on the
 * credentials screen. name passes that screen's result back to the add screen and answers the
 * naming dialog of the screen it opens next. The helpers fill the fields user, locId and add for
 * the steps that follow, so they must run in this order, and the device a test starts is stopped
 * after it.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velnedex.stub.Device;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding a camera and a hub from the location's add-device entry: the device's access point is
 * found by a Wi-Fi scan (Robolectric's Wi-Fi shadows), the stand-in device on 127.0.0.1 is given
 * the home network, and the device is named and registered with the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest extends Harness {
    /**
     * The device a test starts; stopDevice stops it after each test whenever it was set.
     */
    Device device;
    long user;
    long locId;
    /** The device-finding screen opened from the location. */
    Activity add;

    @After
    public void stopDevice() {
        // device stays null if its construction throws, and this check keeps the teardown from
        // throwing on top of the test's own error.
        if (device != null) {
            device.stop();
        }
    }

    @Test
    public void cameraIsAddedFromTheLocationsAddDeviceEntry() throws Exception {
        // The device gets the model camera, id 12 and token tok-12, learns which network and
        // passphrase it accepts, and is then started.
        device = new Device(server, "camera", "12", "tok-12").network("HomeNet", "secret1").start();
        Activity credentials = giveNetwork(findAccessPoint("CAM-12"), "HomeNet", "secret1");
        nameAndRegister(credentials, "Porch");

        List<JSONObject> devices = server.locations.list(locId, "device");
        assertEquals(1, devices.size());
        assertEquals("Porch", devices.get(0).optString("label"));
        // The registered id is the device's id, 12, and the device itself reports that it joined
        // HomeNet.
        assertEquals(12, devices.get(0).optLong("id"));
        assertEquals("HomeNet", device.joinedNetwork);
    }

    @Test
    public void hubIsAddedWithItsPairingSecret() throws Exception {
        // The hub is made with an empty token, and its instance id and pairing secret are set
        // before network(...) and start() are called.
        device = new Device(server, "hub", "H77", "");
        device.instanceId = "inst-1";
        device.pairingSecret = "ps-1";
        device.network("HomeNet", "secret1").start();
        Activity credentials = giveNetwork(findAccessPoint("hub-H77"), "HomeNet", "secret1");
        nameAndRegister(credentials, "Hall hub");

        List<JSONObject> devices = server.locations.list(locId, "device");
        assertEquals(1, devices.size());
        assertEquals("hub", devices.get(0).optString("model"));
        assertEquals("H77", devices.get(0).optString("serial_number"));
    }

    @Test
    public void registrationThatCannotReachTheServiceHidesTheSpinnerAndSaysWhy() throws Exception {
        device = new Device(server, "camera", "12", "tok-12").network("HomeNet", "secret1").start();
        Activity credentials = giveNetwork(findAccessPoint("CAM-12"), "HomeNet", "secret1");
        // The server is stopped only after the credentials step has finished, so the failure hits
        // registration at the naming step and not the network setup.
        waitFor(credentials::isFinishing);
        server.stop();
        DeviceAddWithTokenActivity withToken = (DeviceAddWithTokenActivity) name(credentials, "Porch");
        // Once the spinner is hidden the failed request has been handled, and the latest alert's
        // title must then be the no_internet text.
        waitFor(() -> withToken.spinnerView.getVisibility() == View.GONE);
        assertEquals(withToken.getString(R.string.no_internet),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void wrongPassphraseLeavesTheDeviceOffTheNetwork() throws Exception {
        device = new Device(server, "camera", "12", "tok-12").network("HomeNet", "secret1").start();
        Activity credentials = giveNetwork(findAccessPoint("CAM-12"), "HomeNet", "wrong");
        // After the device has refused one join, two more seconds of main-looper time pass. The
        // credentials screen must still be open, with no network joined and no device registered.
        waitFor(() -> device.refused == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(credentials.isFinishing());
        assertEquals(null, device.joinedNetwork);
        assertTrue(server.locations.list(locId, "device").isEmpty());
    }

    @Test
    public void cameraWithoutATokenIsFoundByUdpAndNamed() throws Exception {
        device = new Device(server, "camera", "12", "tok-12").network("HomeNet", "secret1").start();
        // With no token on the setup page, the credentials screen ends with result code 2 and the
        // add screen looks for the camera by a probe instead.
        device.tokenOnSetupPage = false;
        Activity credentials = giveNetwork(findAccessPoint("CAM-12"), "HomeNet", "secret1");
        waitFor(credentials::isFinishing);
        assertEquals(2, shadowOf(credentials).getResultCode());
        returnResult(add, credentials);

        // The camera answers the app's probe on 127.0.0.1:9999 with its id and token.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Add device 12".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("Garage");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);

        List<JSONObject> devices = server.locations.list(locId, "device");
        assertEquals(1, devices.size());
        assertEquals("Garage", devices.get(0).optString("label"));
    }

    @Test
    public void aCameraInHomeIsRefusedWithTheAlreadyPairedDialogInCabin() throws Exception {
        device = new Device(server, "camera", "12", "tok-12").network("HomeNet", "secret1").start();
        nameAndRegister(giveNetwork(findAccessPoint("CAM-12"), "HomeNet", "secret1"), "Porch");
        // The second location is created only after the camera has been registered in Home.
        long cabin = server.locations.create(server.user(user), "Cabin").optLong("id");
        // The setup button: the camera leaves the network and serves its setup page again.
        device.stop();
        device.start();
        // The dashboard now shows both locations, and page 1, Cabin, is clicked to open it.
        CarouselDashboardActivity dashboard = next(launch());
        waitFor(() -> dashboard.locations.size() == 2);
        ((CarouselDashboardActivity.LocationPageFragment) dashboard.pagerAdapter.instantiateItem(dashboard.pager, 1))
                .getView().performClick();
        // The two-argument findAccessPoint is used because the sign-in, the locations and the
        // probe address from the first pass remain in place. The add-device entry is opened from
        // Cabin this time.
        Activity credentials = giveNetwork(findAccessPoint(next(dashboard), "CAM-12"), "HomeNet", "secret1");

        Activity withToken = name(credentials, "Porch");
        // Registration in Cabin is refused with the device_already_paired message, and Cabin gets
        // no device.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && withToken.getString(R.string.device_already_paired)
                .equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        assertTrue(server.locations.list(cabin, "device").isEmpty());
    }

    /**
     * Signs in with a location, opens it from the launcher, picks "add device" and lets a scan
     * see the device's access point; clicks its row and returns the setup screen it opens.
     */
    Activity findAccessPoint(String ssid) throws Exception {
        user = signIn("Ann", "ann@example.com");
        locId = server.locations.create(server.user(user), "Home").optLong("id");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SoftApDeviceAddActivity.probeAddress = InetAddress.getByName("127.0.0.1");
        return findAccessPoint(DevicesTest.openLocation(this), ssid);
    }

    /** From the open location, picks "add device" and joins the access point that a scan sees. */
    Activity findAccessPoint(Activity location, String ssid) throws Exception {
        // deviceHost points the credentials screen at the running device.
        SoftApCredentialsActivity.deviceHost = device.host();
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(location).clickMenuItem(R.id.action_add_device);
        add = next(location);

        // The shadow's scan ends at once and the app scans again after each result, so the
        // access point is seen in one scan only.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412)));
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        View row = null;
        // The main looper runs one task at a time, up to 20, until a row titled with the SSID as
        // AppUtils.toTitleCase renders it appears. If it never appears, row stays null.
        for (int i = 0; i < 20 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            row = DevicesTest.find(add.getWindow().getDecorView(), app.ui.AppUtils.toTitleCase(ssid));
        }
        // The results are emptied before idling, so rescans queued meanwhile do not list the
        // access point again.
        shadowOf(wifi).setScanResults(Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        clickable(row).performClick();
        Activity credentials = next(add);

        // The phone joins the device's access point.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(joined);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return credentials;
    }

    /** Picks the home network from the device's list and types its passphrase. */
    Activity giveNetwork(Activity credentials, String network, String passphrase) throws Exception {
        // A one-element array lets the lambda store the row it finds, since a lambda can only
        // capture effectively final locals.
        View[] row = {null};
        waitFor(() -> (row[0] = DevicesTest.find(credentials.getWindow().getDecorView(), network)) != null);
        clickable(row[0]).performClick();
        // Clicking the network row opens the passphrase dialog, which is taken as the latest
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(passphrase);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return credentials;
    }

    /** Hands the setup result back, names the device and waits for it to be registered. */
    void nameAndRegister(Activity credentials, String label) throws Exception {
        Activity withToken = name(credentials, label);
        waitFor(withToken::isFinishing);
        // Registration finishes the naming screen with result code 1.
        assertEquals(1, shadowOf(withToken).getResultCode());
    }

    /** Hands the setup result back and names the device; returns the naming screen. */
    Activity name(Activity credentials, String label) throws Exception {
        waitFor(credentials::isFinishing);
        // The credentials screen's result is delivered by hand to the add screen, which then
        // starts DeviceAddWithTokenActivity with its naming dialog.
        returnResult(add, credentials);
        Activity withToken = next(add);
        assertTrue(withToken instanceof DeviceAddWithTokenActivity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(label);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return withToken;
    }

    static View clickable(View v) {
        // Climbs from the found view, often a text inside a row, to the nearest ancestor with a
        // click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View find(View view, Class<?> type) {
        // Searches depth-first, children in index order: the first match wins, and null means
        // nothing below matches.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
