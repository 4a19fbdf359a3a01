/*
 * Opens the system's battery optimization settings list when a button on the location settings
 * fragment is tapped.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class BatteryOptimizationClickListener implements View.OnClickListener {
    public final LocationSettingsFragment locationHelper;

    public BatteryOptimizationClickListener(LocationSettingsFragment fragment) {
        this.locationHelper = fragment;
    }

    @Override
    public void onClick(View view) {
        // A device with no activity for this settings action throws ActivityNotFoundException. It
        // is caught and printed, so the tap does nothing instead of crashing.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            locationHelper.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
