/*
 * Adds a location's devices from a second device list into the shared devices map. Each element is
 * tagged with the marker key that DeviceItemClickListener checks to open the monitor screen. It is
 * then stored under its dsn and cached for the location, and the device page is refreshed after
 * the loop.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.App;
import com.velnedex.LocationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDevicesCallback extends ApiClient.ApiCallback {
    public final LocationActivity locationActivity;
    public final android.support.v4.util.ArrayMap devices;

    public LocationDevicesCallback(LocationActivity activity, ApiClient apiClient, Activity origin,
                                   android.support.v4.util.ArrayMap devices) {
        apiClient.super(origin);
        this.locationActivity = activity;
        this.devices = devices;
    }

    @Override
    public void onArray(JSONArray result) {
        String message = "Ayla devices for loc " + LocationActivity.getLocationId(locationActivity)
                + ": " + result;
        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject device = result.getJSONObject(i);
                // The tag goes on before caching, so the cached copy carries it too.
                device.put("ayla", true);
                // Keys here are dsn strings, while LocationDataCallback uses Long ids, so entries
                // from the two lists do not replace each other.
                devices.put(device.optString("dsn"), device);
                ((App) locationActivity.getApplication()).cacheDevice(device, LocationActivity.getLocationId
                        (locationActivity));
            } catch (JSONException e) {
            }
        }

        // Refresh list
        DeviceListFragment devicesFragment = (DeviceListFragment) LocationActivity
                .getPagerAdapter(locationActivity).getPage(1);
        // Unlike LocationDataCallback, no type check applies; any reply refreshes the device page.
        if (devicesFragment != null) {
            devicesFragment.refreshDevices();
        }
    }
}
