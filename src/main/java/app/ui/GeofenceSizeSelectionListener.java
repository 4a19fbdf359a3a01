/*
 * Applies a geofence size chosen in a spinner. The size is looked up by position and compared with
 * the value saved under loc_<id>_geo_size. Only a changed size is set on the settings, saved to
 * preferences and redrawn on the map.
 */
package app.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velnedex.GeofenceLocationSettingsActivity;

public class GeofenceSizeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final GeofenceLocationSettingsActivity.GeofenceSettings settings;

    public final String[] sizes;

    public GeofenceSizeSelectionListener(GeofenceLocationSettingsActivity.GeofenceSettings settingsFragment, String[] sizes) {
        this.settings = settingsFragment;
        this.sizes = sizes;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // sizes must line up with the spinner's entries, because position indexes straight into
        // it.
        String selected = sizes[position];
        String existingLevel = GeofenceLocationSettingsActivity.GeofenceSettings.getPreferences(settings)
                .getString("loc_" + GeofenceLocationSettingsActivity.GeofenceSettings.getLocationId(settings) + "_geo_size", "");
        // Spinners also report a selection when they are first populated. Comparing with the saved
        // value stops that first callback from rewriting and redrawing an unchanged size.
        if (!TextUtils.equals(selected, existingLevel)) {
            GeofenceLocationSettingsActivity.GeofenceSettings.setGeoSize(settings, selected);

            SharedPreferences prefs = GeofenceLocationSettingsActivity.GeofenceSettings.getPreferences(settings);
            prefs
                    .edit()
                    .putString("loc_" + GeofenceLocationSettingsActivity.GeofenceSettings.getLocationId(settings) + "_geo_size", selected)
                    .apply();

            // The map redraw uses the image size that AppUtils derives from the chosen level.
            GeofenceLocationSettingsActivity.GeofenceSettings.updateGeofence(this.settings, this.settings.map,
                    AppUtils.getImageSizeForLevel(selected));
        }
    }

    /**
     * Having nothing selected keeps the current size.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
