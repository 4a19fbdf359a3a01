package com.velnedex.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import c.c.a.l;

import com.velnedex.App;

import java.util.List;

import org.json.JSONObject;

public class ScanResultsHelper extends BroadcastReceiver {

    // Returns true if the device is probably at location with locId, false if probably not,
    // and null if this can't be determined
    public static Boolean matchesLocation(Context context, long locId) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if ((netInfo == null) || (wifi == null) || (prefs == null)) {
            // No wifi network info, wifi manager or preferences available
            return null;
        }

        List<ScanResult> results = wifi.getScanResults();
        try {
            // Keys are per location, e.g. locId 42 reads "loc_42_ssid" and "loc_42_bssid". Both
            // must be saved; if either is missing the answer is null.
            String savedSSID = prefs.getString("loc_" + locId + "_ssid", "");
            String savedBSSID = prefs.getString("loc_" + locId + "_bssid", "");

            if ((results == null) || savedSSID.isEmpty() || savedBSSID.isEmpty()) return null;

            // First, try to match BSSIDs from scan results
            // Note this does not take into account the Signal Strength
            for (ScanResult result : results) {
                // One saved access point in range is enough, even when not connected to it. The
                // BSSID comparison ignores case.
                if (!result.BSSID.isEmpty() && savedBSSID.equalsIgnoreCase(result.BSSID)) {
                    return true;
                }
            }

            // Try match SSIDs for the connected wifi info
            try {
                // The SSID fallback only applies while connected over wifi, and compares names
                // only.
                if (netInfo.isConnected()) {
                    String currentSSID = wifi.getConnectionInfo().getSSID();
                    // From SDK 17 on the SSID may be wrapped in quotation marks; strip them before comparing
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (currentSSID.startsWith("\"") && currentSSID.endsWith("\""))){
                        // For example "\"Home\"", with its quotes, becomes Home.
                        currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
                    }
                    if (TextUtils.equals(currentSSID, savedSSID)) {
                        return true;
                    }
                }
            } catch (NullPointerException e) {
                // Report this, but continue
                l.a(e);
            }

        } catch (ClassCastException e) {
            // Report this
            l.a(e);
            // SharedPreferences throws this when a stored value under the key is not a String.
            return null;
        }


        // Preferences were readable, no saved BSSID was seen and the connected SSID did not match.
        // A null SSID caught above also ends here.
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Only react to wifi scan results if we've been granted fine access by user
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Loop through all locations, see if any have wifi enabled, and compare
        // any scan results to the bssid/ssid associated with that location
        List<Long> locIds = ((App)context.getApplicationContext()).getLocationIds();
        for (long locId : locIds) {
            // Wifi matching is on by default when the preference was never set.
            boolean useWiFi = prefs.getBoolean("loc_" + locId + "_geo_use_wifi", true);
            if (useWiFi) {
                // Locations without a stored geofence entry are skipped.
                JSONObject loc = Geofencing.getGeoLocation(context, locId);
                if (loc != null) {
                    Boolean probablyAtLocation = matchesLocation(context, locId);
                    // Undeterminable locations are skipped rather than treated as absent.
                    if (probablyAtLocation == null) {
                        continue;
                    } else {
                        App app = (App) context.getApplicationContext();
                        Boolean reportedInside = app.isReportedInside(locId);
                        Geofencing geo = app.getGeofencing();
                        if (probablyAtLocation) {
                            // A full recheck without a location runs only when the wifi evidence
                            // disagrees with the last reported state, or that state is unknown.
                            if ((reportedInside == null) || (!reportedInside)) {
                                geo.checkGeofences(null);
                            }
                        } else {
                            if ((reportedInside == null) || reportedInside) {
                                geo.checkGeofences(null);
                            }
                        }
                    }
                }
            }
        }

    }
}
