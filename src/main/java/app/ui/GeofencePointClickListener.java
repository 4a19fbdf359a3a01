/*
 * Passes the latitude and longitude typed into the geofence editor to the settings only when both
 * are valid coordinates; otherwise it shows an error toast.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.velnedex.GeofenceLocationSettingsActivity;
import com.velnedex.R;

/**
 * Sends the point typed into the geofence editor; both coordinates must be numbers in range.
 */
public class GeofencePointClickListener implements View.OnClickListener {
    public final GeofenceLocationSettingsActivity.GeofenceSettings settings;

    public GeofencePointClickListener(GeofenceLocationSettingsActivity.GeofenceSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(settings.latitudeView.getText().toString().trim());
            lng = Double.parseDouble(settings.longitudeView.getText().toString().trim());
        } catch (NumberFormatException e) {
            // A parse failure in either field makes both values NaN.
            lat = Double.NaN;
            lng = Double.NaN;
        }
        // The checks are negated so that NaN also fails; latitude 91, for example, fails 91 <= 90
        // and shows the toast.
        if (!(Math.abs(lat) <= 90) || !(Math.abs(lng) <= 180)) {
            Toast.makeText(settings.getActivity(), R.string.geofence_invalid_point, Toast.LENGTH_SHORT).show();
            return;
        }
        settings.updateLocation(lat, lng);
    }
}
