/*
 * Opens the geofence editor for the fragment's location. It first reloads the location from App by
 * id, then passes the id, latitude, longitude and geofence size as extras and starts the editor
 * for a result under request code 109.
 */
package app.ui;

import android.content.Intent;
import android.preference.Preference;

import com.velnedex.App;
import com.velnedex.GeofenceLocationSettingsActivity;

public class GeofencePreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final LocationSettingsFragment locationHelper;

    public GeofencePreferenceClickListener(LocationSettingsFragment fragment) {
        this.locationHelper = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Reloading the location before reading it makes the extras reflect App's current copy
        // rather than the one the fragment held before.
        LocationSettingsFragment.setLocation(
                locationHelper,
                ((App) locationHelper.getActivity().getApplication())
                        .getLocation(Long.valueOf(LocationSettingsFragment.getLocationId(locationHelper)))
        );
        Intent intent = new Intent(locationHelper.getActivity().getBaseContext(), GeofenceLocationSettingsActivity.class);
        intent.putExtra("locId", LocationSettingsFragment.getLocationId(locationHelper));
        // optDouble gives NaN for a missing coordinate, and optString gives an empty string for a
        // missing size.
        intent.putExtra("lat", LocationSettingsFragment.getLocation(locationHelper).optDouble("latitude"));
        intent.putExtra("long", LocationSettingsFragment.getLocation(locationHelper).optDouble("longitude"));
        intent.putExtra("geo_size", LocationSettingsFragment.getLocation(locationHelper).optString("geo_size"));
        locationHelper.startActivityForResult(intent, 109, null);

        // Returning true marks the click as handled.
        return true;
    }

}
