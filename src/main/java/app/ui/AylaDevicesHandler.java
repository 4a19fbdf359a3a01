/*
 * Processes the user's device list for the dashboard. Each record is added to the App, and records
 * that have a location id fill the dashboard's location id list. If any record has no location,
 * the migration screen opens once. onComplete then tells the dashboard that the device load has
 * finished.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.velnedex.App;
import com.velnedex.AylaMigration;
import com.velnedex.CarouselDashboardActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AylaDevicesHandler extends ApiClient.ApiCallback {
    boolean hasUnassignedDevice;
    private final CarouselDashboardActivity dashboard;

    public AylaDevicesHandler(CarouselDashboardActivity activity, ApiClient api, Activity activity2) {
        api.super(activity2);
        hasUnassignedDevice = false;
        this.dashboard = activity;
    }

    @Override
    public void onComplete() {
        CarouselDashboardActivity.onAylaDevicesLoaded(dashboard);
    }

    @Override
    public void onArray(JSONArray array) {
        new StringBuilder().append("Got ayla devices: ").append(array).toString();
        // Cleared first, so the id list holds only the ids from this response.
        CarouselDashboardActivity.getAylaLocationIds(dashboard).clear();
        for(int i = 0; i < array.length(); i++) {
            JSONObject gw = array.optJSONObject(i);
            String dsn = gw.optString("dsn");
            // A missing location_id defaults to 0, which marks a device not yet assigned to any
            // location.
            long locId = gw.optLong("location_id", 0);
            ((App) dashboard.getApplication()).addAylaDevice(gw);
            if(locId == 0) {
                new StringBuilder().append("Got unassigned monitor ").append(dsn).toString();
                hasUnassignedDevice = true;
            } else {
                CarouselDashboardActivity.getAylaLocationIds(dashboard).add(locId);
            }
        }
        // The App's shown flag is set after the launch, so later responses in the same process do
        // not open the migration screen again.
        if(hasUnassignedDevice && !((App) dashboard.getApplication()).aylaMigrationShown) {
            Intent migrateIntent = new Intent(dashboard.getApplicationContext(), AylaMigration.class);
            dashboard.startActivity(migrateIntent);
            ((App) dashboard.getApplication()).aylaMigrationShown = true;
        }
    }
}
