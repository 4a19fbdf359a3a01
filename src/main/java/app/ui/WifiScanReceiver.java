/*
 * Turns Wi-Fi scan results into device entries for the device-add fragment. Networks whose
 * lowercased SSID starts with cam-, hub- or sbr101- are kept, and the rest of the SSID is the id.
 * Each id is recorded in the fragment's found-id collection so a device is added only once, with
 * its original SSID and whether its capabilities mention WPA. The fragment's rescan is then
 * called, and the field scanResults is replaced on each broadcast.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.velnedex.SoftApDeviceAddActivity;

public class WifiScanReceiver extends BroadcastReceiver {
    public final SoftApDeviceAddActivity.DeviceAddFragment owner;

    public WifiScanReceiver(SoftApDeviceAddActivity.DeviceAddFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context appContext, Intent intent) {
        WifiManager wifiManager =
                (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returning here also skips the rescan call at the end, so no further scan is requested
        // from this broadcast.
        if (owner.waitingForDevice) {
            return;
        }
        owner.scanResults = wifiManager.getScanResults();
        for (ScanResult result : owner.scanResults) {
            String ssid = result.SSID.toLowerCase();
            // The length check guards the prefix match; for cam-ab12 the id is ab12.
            if (ssid.length() >= 4 && TextUtils.regionMatches(ssid, 0, "cam-", 0, 4)) {
                String id = TextUtils.substring(ssid, 4, ssid.length());
                String message = "Cam id: " + id;
                // All three prefixes share one collection, so cam-ab12 and hub-ab12 count as the
                // same device.
                if (SoftApDeviceAddActivity.DeviceAddFragment.getFoundIds(owner).contains(id)) {
                    continue;
                }
                SoftApDeviceAddActivity.DeviceAddFragment.getFoundIds(owner).add(id);
            } else if (ssid.length() >= 4 && TextUtils.regionMatches(ssid, 0, "hub-", 0, 4)) {
                String serial = TextUtils.substring(ssid, 4, ssid.length());
                String message = "Hub serial: " + serial;
                if (SoftApDeviceAddActivity.DeviceAddFragment.getFoundIds(owner).contains(serial)) {
                    continue;
                }
                SoftApDeviceAddActivity.DeviceAddFragment.getFoundIds(owner).add(serial);
            } else if (ssid.length() >= 7 && TextUtils.regionMatches(ssid, 0, "sbr101-", 0, 7)) {
                String serial = TextUtils.substring(ssid, 7, ssid.length());
                String message = "Hub serial: " + serial;
                if (SoftApDeviceAddActivity.DeviceAddFragment.getFoundIds(owner).contains(serial)) {
                    continue;
                }
                SoftApDeviceAddActivity.DeviceAddFragment.getFoundIds(owner).add(serial);
            } else {
                continue;
            }
            String capabilities = "Scan capabilities: " + result.capabilities;
            owner.addFoundDevice(result.SSID, result.capabilities.contains("WPA"));
        }
        SoftApDeviceAddActivity.DeviceAddFragment.rescan(owner);
    }
}
